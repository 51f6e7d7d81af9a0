/*
 * Offers up to three recording folders as buttons and saves the clicked one. onViewCreated gathers
 * the app's recordings path, the app-specific external files folder and the shared Movies folder,
 * then adds one button per path. choose stores the path in RecordingPrefs, creates the folder,
 * notifies the callback and dismisses.
 */
package com.brabetor.ltq.ui.dialogs

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.AppPaths
import com.brabetor.ltq.dialog.BaseDialog
import com.brabetor.que.R
import core.lib.shared.storage.prefs.RecordingPrefs
import java.io.File

/**
 * Lets the user choose the recording folder from a few candidates; the choice is saved, created
 * and handed to the callback.
 */
class ClickDialogFragment : BaseDialog() {
    private var callback: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recording_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listOfNotNull skips null candidates, such as getExternalFilesDir when external storage
        // is unavailable. distinct keeps the first of any equal paths, so the order above is kept.
        val folders = listOfNotNull(
            AppPaths.instance.getRecordingsPath(),
            requireContext().getExternalFilesDir(null)?.absolutePath,
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath
        ).distinct()
        val layout = view.findViewById<LinearLayout>(ViewIds.layoutFolders)
        folders.forEach { path ->
            layout.addView(Button(requireContext()).apply {
                text = path
                // Shows the paths in their real letter case instead of the button's default
                // capitals.
                isAllCaps = false
                setOnClickListener { choose(path) }
            })
        }
    }

    private fun choose(path: String) {
        RecordingPrefs.setRecordingPath(path)
        File(path).mkdirs()
        callback?.invoke(path)
        dismiss()
    }

    companion object {
        fun newInstance(callback: (String) -> Unit): BaseDialog = ClickDialogFragment().apply {
            this.callback = callback
        }
    }
}
