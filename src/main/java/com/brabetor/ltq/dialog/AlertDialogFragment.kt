/*
 * Builds and shows a three-button alert as a DialogFragment. The nested Builder creates one
 * instance up front and writes the title, message, button labels and click callbacks straight into
 * its private fields. show() then hands that instance to the FragmentManager given to the Builder.
 * When the view is created, onViewCreated copies those fields into the inflated layout, so setters
 * must run before the dialog is shown for their values to appear.
 */
package com.brabetor.ltq.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.makeGone
import com.brabetor.ltq.content.makeVisible
import com.brabetor.que.R

class AlertDialogFragment: BaseDialog() {

    /**
     * Callbacks for the three layout buttons, each called with the dialog and that button's index
     * (0, 1 or 2); a click only runs the callback, so closing the dialog is left to it.
     */
    private var button1Listener: ((DialogInterface, Int) -> Unit)? = null
    private var button2Listener: ((DialogInterface, Int) -> Unit)? = null
    private var button3Listener: ((DialogInterface, Int) -> Unit)? = null
    private var manager: FragmentManager? = null
    /**
     * An empty label hides its button, and every label starts empty.
     */
    private var title: String = ""
    private var message: String = ""
    private var button1Text: String = ""
    private var button2Text: String = ""
    private var button3Text: String = ""

    /**
     * Throws IllegalStateException when no manager was set, as happens when the fragment is
     * created without the Builder; otherwise shows with no tag.
     */
    fun show() {
        if (manager == null) {
            throw IllegalStateException("No FragmentManager Provided")
        }
        manager?.also {
            show(it, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.alert_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(ViewIds.title).text = title
        view.findViewById<TextView>(ViewIds.message).text = message

        // A button is shown only when it has a label; otherwise it is set gone, so an unset button
        // takes no space in the layout.
        if (button1Text.isEmpty()) {
            view.findViewById<View>(ViewIds.button1).makeGone()
        } else {
            view.findViewById<View>(ViewIds.button1).makeVisible()
            view.findViewById<Button>(ViewIds.button1).text = button1Text
            view.findViewById<Button>(ViewIds.button1).setOnClickListener {
                button1Listener?.invoke(requireDialog(), 0)
            }
        }
        if (button2Text.isEmpty()) {
            view.findViewById<View>(ViewIds.button2).makeGone()
        } else {
            view.findViewById<View>(ViewIds.button2).makeVisible()
            view.findViewById<Button>(ViewIds.button2).text = button2Text
            view.findViewById<Button>(ViewIds.button2).setOnClickListener {
                button2Listener?.invoke(requireDialog(), 1)
            }
        }
        if (button3Text.isEmpty()) {
            view.findViewById<View>(ViewIds.button3).makeGone()
        } else {
            view.findViewById<View>(ViewIds.button3).makeVisible()
            view.findViewById<Button>(ViewIds.button3).text = button3Text
            view.findViewById<Button>(ViewIds.button3).setOnClickListener {
                button3Listener?.invoke(requireDialog(), 2)
            }
        }
    }

    class Builder(private val manager: FragmentManager) {
        private val dialog = AlertDialogFragment()

        init {
            dialog.manager = manager
        }

        fun message(message: String): Builder {
            dialog.message = message
            return this
        }

        fun title(title: String): Builder {
            dialog.title = title
            return this
        }

        /**
         * Positive maps to the second layout button, so its listener receives index 1.
         */
        fun positiveButton(text: String, listener: ((DialogInterface, Int) -> Unit)?): Builder {
            dialog.button2Text = text
            dialog.button2Listener = listener
            return this
        }

        /**
         * Negative maps to the first layout button, so its listener receives index 0.
         */
        fun negativeButton(text: String, listener: ((DialogInterface, Int) -> Unit)?): Builder {
            dialog.button1Text = text
            dialog.button1Listener = listener
            return this
        }

        fun cancelable(cancelable: Boolean): Builder {
            dialog.isCancelable = cancelable
            return this
        }

        fun show() {
            dialog.show()
        }

        /**
         * Returns the same instance the builder writes into, so builder calls made after build()
         * still change it.
         */
        fun build(): AlertDialogFragment {
            return dialog
        }
    }
}
