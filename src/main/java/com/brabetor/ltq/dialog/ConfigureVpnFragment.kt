/*
 * Shows username and password fields; Save checks and stores them through SettingsStore. A blank
 * or whitespace-only value in either field shows an info toast and keeps the dialog open.
 * Otherwise both values are saved and the dialog is dismissed.
 */
package com.brabetor.ltq.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.content.makeInfoToast
import com.brabetor.que.R

/** Asks for the VPN username and password and saves them. */
class ConfigureVpnFragment : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_configure_vpn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(ViewIds.btnSave).setOnClickListener {
            // The username is trimmed before saving, but the password is kept exactly as typed,
            // including leading or trailing spaces.
            val user = view.findViewById<EditText>(ViewIds.edtVpnUsername).text.toString().trim()
            val pass = view.findViewById<EditText>(ViewIds.edtVpnPassword).text.toString()
            if (user.isBlank() || pass.isBlank()) {
                makeInfoToast(requireContext(), "INFO", "Please enter VPN username and password", R.drawable.ic_info).show()
            } else {
                SettingsStore(requireContext()).setVpnCredentials(user, pass)
                dismiss()
            }
        }
    }
}
