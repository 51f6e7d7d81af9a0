/*
 * Shows subtitle choices as a single-choice list. newInstance sets the choices, the selected index
 * value and the callback. onViewCreated builds rows from the choices' text and checks the row
 * whose index equals the selected value. A click passes that row's Selection to the callback, then
 * dismisses the dialog.
 */
package com.brabetor.ltq.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.brabetor.ltq.dialog.BaseDialog
import com.brabetor.ltq.model.Selection
import com.brabetor.que.R

/**
 * Lists the subtitle choices with the selected one checked; a click hands the choice on and closes.
 */
class SubtitleDialog : BaseDialog() {
    private var selections: List<Selection> = emptyList()
    private var selected = 0
    private var onSelect: (Selection) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_subtitles, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<ListView>(R.id.listSubtitles)
        list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_single_choice, selections.map { it.text })
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // selected is matched against Selection.index, not the list position. With indexes 3 and 5
        // and selected 5, row 1 is checked. When nothing matches, no row is checked.
        val position = selections.indexOfFirst { it.index == selected }
        if (position >= 0) list.setItemChecked(position, true)
        list.setOnItemClickListener { _, _, index, _ ->
            onSelect(selections[index])
            dismiss()
        }
    }

    companion object {
        fun newInstance(selections: List<Selection>, selected: Int, onSelect: (Selection) -> Unit) =
            SubtitleDialog().apply {
                this.selections = selections
                this.selected = selected
                this.onSelect = onSelect
            }
    }
}
