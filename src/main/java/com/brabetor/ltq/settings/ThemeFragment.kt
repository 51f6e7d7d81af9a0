/*
 * Lets the user pick a theme from a three-column grid of colour swatches. onViewCreated sets up
 * the grid and spacing, attaches the lazy adapter and feeds it the names from a string array
 * resource. Each item binds a swatch and shows a check mark when its lower-cased name equals the
 * stored theme. Tapping an item stores the lower-cased name and recreates the host activity.
 */
package com.brabetor.ltq.settings

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.content.SpacingItemDecoration
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

class ThemeFragment : BaseFragment() {
    /**
     * Lazy, so the store is only built on first use, once a context is attached.
     */
    val themeManager: SettingsStore by lazy { SettingsStore(context) }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_theme_selector, container, false)
    }

    /**
     * Built once per fragment instance; each bind reads the stored theme again, so the check marks
     * follow the current setting.
     */
    private val themeAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.theme_item, SlimInjector<String> { theme, injector ->
                injector.image(R.id.imgColor, ColorDrawable(theme.parseColorFromTheme()))
                injector.clicked(R.id.theme_item) {
                    themeManager.setDefaultTheme(theme.lowercase())
                    // If homeActivity is null, the choice is saved but nothing is recreated.
                    homeActivity?.recreate()
                }

                // Only the item name is lower-cased here, so a match needs the stored value to be
                // lower case, as setDefaultTheme above writes it.
                injector.visibility(
                    R.id.imgCheckbox,
                    if (themeManager.getDefaultTheme() == theme.lowercase()) View.VISIBLE else View.GONE
                )

            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FRecyclerView>(ViewIds.rvThemes).apply {
            layoutManager = GridLayoutManager(this@ThemeFragment.context, 3)
            val spacing = this@ThemeFragment.resources.getDimensionPixelSize(R.dimen._2sdp)
            // The column count given to the decoration matches the grid's span count of 3.
            addItemDecoration(SpacingItemDecoration(spacing, 3))
            adapter = themeAdapter

            val themeNames = this@ThemeFragment.resources.getStringArray(R.array.theme_names)
            val themes = mutableListOf<String>().apply {
                addAll(themeNames)
            }
            themeAdapter.updateData(themes)
        }
    }

    private fun String.parseColorFromTheme(): Int {
        // Case-insensitive; an unlisted name falls back to Color.BLUE.
        return when (this.lowercase()) {
            "red" -> Color.RED
            "blue" -> Color.BLUE
            "green" -> Color.GREEN
            "black" -> Color.BLACK
            "gray" -> Color.GRAY
            "orange" -> Color.parseColor("#CF4800")
            "purple" -> Color.parseColor("#7403BD")
            else -> Color.BLUE
        }

    }

    /**
     * This stays false until updateData supplies items, and it remains false if the array is
     * empty.
     */
    override fun isContentReady(): Boolean = themeAdapter.itemCount > 0

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
