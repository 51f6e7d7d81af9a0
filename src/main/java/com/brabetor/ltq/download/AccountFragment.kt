/*
 * Shows the account from the repository's user, together with the stored server URL, as one
 * multi-line text built when the view is created. The ready flag turns true after that text is set
 * and is reset when the view is destroyed, so a recreated view reports not ready until it is
 * filled again.
 */
package com.brabetor.ltq.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.shared.data.repository.Repository
import app.tv.core.data.Factory
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.que.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The stored account: username, status, expiry date, allowed connections and the portal URL.
 */
class AccountFragment : BaseFragment() {
    private var ready = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val user = Repository.INSTANCE.user
        // expDate is in unix seconds.
        val expiry = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(user.expDate * 1000))
        // Joined with newlines, so each field sits on its own line in this fixed order.
        view.findViewById<TextView>(ViewIds.txtInfo).text = listOf(
            "Username: ${user.username}",
            "Status: ${user.status}",
            "Expiry date: $expiry",
            "Max connections: ${user.maxConnections}",
            "Portal: ${Factory.INSTANCE.database.serverUrl}"
        ).joinToString("\n")
        ready = true
    }

    override fun isContentReady() = ready

    override fun onDestroyView() {
        super.onDestroyView()
        ready = false
    }
}
