/*
 * Builds one settings page from the integer id in its arguments. newInstance stores the id. For
 * ids 1 and 5, onViewCreated inflates a switch or radio-group page into the container and binds it
 * to SettingsStore. For ids 3, 7, 8 and 12, it puts a settings screen fragment into the same
 * container through the child fragment manager. getMenuItems lists the ids that have a page, and
 * isContentReady counts any view in the container as loaded.
 */
package com.brabetor.ltq.fragment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Switch
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.model.Category
import com.brabetor.ltq.settings.PlayerSelectionFragment
import com.brabetor.ltq.settings.PlayerSettingsFragment
import com.brabetor.ltq.settings.RecordingPathFragment
import com.brabetor.ltq.settings.ThemeFragment
import com.brabetor.que.R

/**
 * One settings page, chosen by the settings row id: simple pages are built here, the others are
 * the settings screens hosted as a child fragment.
 */
class SettingsDetailFragment : BaseFragment() {
    /**
     * Lazy because requireContext() only works once the fragment is attached. It is first used in
     * onViewCreated.
     */
    private val settings by lazy { SettingsStore(requireContext()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = view.findViewById<ViewGroup>(ViewIds.settingsContainer)
        when (val pageId = requireArguments().getInt(ARG_ID)) {
            1 -> layoutInflater.inflate(R.layout.settings_auto_start, container, true)
                .findViewById<Switch>(ViewIds.swAutoStart).apply {
                    // The saved value is set before the listener is attached, so showing it does
                    // not write it back.
                    isChecked = settings.isAutoStart()
                    setOnCheckedChangeListener { _, checked -> settings.setAutoStart(checked) }
                }
            5 -> layoutInflater.inflate(R.layout.settings_time_format, container, true)
                .findViewById<RadioGroup>(ViewIds.rgpTimeFormat).apply {
                    // Any stored format other than 12 shows the 24-hour button as checked.
                    check(if (settings.getTimeFormat() == 12) R.id.rb12Hours else R.id.rb24Hours)
                    // Any checked id other than the 12-hour button is saved as 24.
                    setOnCheckedChangeListener { _, checkedId ->
                        settings.setTimeFormat(if (checkedId == R.id.rb12Hours) 12 else 24)
                    }
                }
            // A restored child fragment is kept rather than added again.
            else -> if (savedInstanceState == null) {
                // An id with no page here, such as 2, returns from onViewCreated and adds nothing
                // to the container.
                val page = when (pageId) {
                    3 -> RecordingPathFragment()
                    7 -> PlayerSelectionFragment()
                    8 -> PlayerSettingsFragment()
                    12 -> ThemeFragment()
                    else -> return
                }
                // commit runs later, so isContentReady stays false until the transaction has run
                // and the page's view has been added to the container.
                childFragmentManager.beginTransaction().replace(ViewIds.settingsContainer, page).commit()
            }
        }
    }

    /** Ready once the page's views are in the container. */
    override fun isContentReady(): Boolean =
        (view?.findViewById<ViewGroup>(ViewIds.settingsContainer)?.childCount ?: 0) > 0

    companion object {
        private const val ARG_ID = "id"

        /**
         * Each id that getMenuItems lists maps to a page in onViewCreated.
         */
        fun newInstance(id: Int) = SettingsDetailFragment().apply {
            arguments = Bundle().apply { putInt(ARG_ID, id) }
        }

        /** The settings rows that have a page; the recording folder only where recording is supported. */
        fun getMenuItems(supported: Boolean): List<Category> = listOfNotNull(
            Category(1, "Auto Start", R.drawable.ic_power),
            if (supported) Category(3, "Recording Path", R.drawable.ic_folder) else null,
            Category(5, "Time Format", R.drawable.ic_clock),
            Category(7, "Player Selection", R.drawable.ic_play),
            Category(8, "Player Settings", R.drawable.ic_decoder),
            Category(12, "Themes", R.drawable.ic_theme)
        )
    }
}
