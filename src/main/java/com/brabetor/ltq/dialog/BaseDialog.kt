package com.brabetor.ltq.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialogs. One instance may be shown again after it was dismissed, so a show
 * while it is up, or a dismiss while it is not, does nothing.
 */
open class BaseDialog : DialogFragment() {
    private var showing = false

    override fun show(manager: FragmentManager, tag: String?) {
        // A second show while up returns early, which avoids adding the same fragment twice.
        if (showing) return
        showing = true
        super.show(manager, tag)
    }

    override fun dismiss() {
        if (!showing) return
        showing = false
        // Dismissing with state loss lets a dismiss after the state is saved go through without
        // throwing.
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A close by back or outside touch resets the flag here, so the next show works.
        showing = false
        super.onDismiss(dialog)
    }
}
