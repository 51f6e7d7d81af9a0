/*
 * An abstract screen with a menu list, a content area and four top buttons. Subclasses decide what
 * each click, long click and button does. loadMenu fills the list. A click remembers the item as
 * current and passes it with its position to onItemClick, and reload repeats that call.
 * showFragment swaps the content area, whose fragment also receives back presses. Status changes
 * go to updateStatus, which starts empty when the view is created.
 */
package com.brabetor.ltq.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.shared.data.repository.Repository
import com.brabetor.ltq.model.Category
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.que.R
import core.lib.shared.menu.MenuItem
import lib.iptv.api.model.User
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * A menu list on the left, the screen of the chosen item on the right and four buttons on top.
 */
abstract class BaseMenuFragment : BaseFragment() {
    private var items: List<MenuItem> = emptyList()
    private var current: MenuItem? = null

    private val menuAdapter by lazy {
        SlimAdapter.create().register(R.layout.menu_item, SlimInjector<Category> { item, injector ->
            injector.text(R.id.txtTitle, item.title)
                .clicked(R.id.menu_item) {
                    current = item
                    // The position comes from indexOf on the loaded list: -1 if the item is
                    // absent, and the first match if an equal item appears twice.
                    onItemClick(item, items.indexOf(item))
                }
                .longClicked(R.id.menu_item) { onItemLongClick(item, it); true }
        })
    }

    abstract fun onItemClick(menu: MenuItem, position: Int)
    abstract fun onItemLongClick(menu: MenuItem, view: View?)
    abstract fun showLogoutMenu(view: View)
    abstract fun showUpdateMenu(view: View)
    abstract fun showLoginDialog(view: View)
    abstract fun showScreensMenu(view: View)
    abstract fun updateStatus(status: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvMenu).apply {
            layoutManager = CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = menuAdapter
        }
        updateStatus("")
    }

    fun loadMenu(menuItems: List<MenuItem>) {
        items = menuItems
        menuAdapter.updateData(menuItems)
    }

    fun setPowerButton(icon: Int, visible: Boolean) = setButton(R.id.btn1, icon, visible) { showLogoutMenu(it) }
    fun setUpdateButton(icon: Int, visible: Boolean) = setButton(R.id.btn2, icon, visible) { showUpdateMenu(it) }
    fun setVpnButton(icon: Int, visible: Boolean) = setButton(R.id.btn3, icon, visible) { showLoginDialog(it) }
    fun setMultiScreenButton(icon: Int, visible: Boolean) = setButton(R.id.btn4, icon, visible) { showScreensMenu(it) }

    private fun setButton(id: Int, icon: Int, visible: Boolean, onClick: (View) -> Unit) {
        // requireView throws outside the view's lifetime, so the button setters must run while the
        // view exists.
        requireView().findViewById<ImageView>(id).apply {
            setImageResource(icon)
            visibility = if (visible) View.VISIBLE else View.GONE
            setOnClickListener(onClick)
        }
    }

    fun showFragment(fragment: Fragment) {
        // replace drops the previous content fragment; commit is asynchronous, so the new one is
        // not attached yet when this returns.
        childFragmentManager.beginTransaction().replace(R.id.menuContent, fragment).commit()
    }

    fun userInfo(): User = Repository.INSTANCE.user

    /** Opens the last clicked menu item again. */
    fun reload() {
        // Does nothing until an item has been clicked; the position is looked up again in the
        // current list.
        current?.let { onItemClick(it, items.indexOf(it)) }
    }

    override fun onStatusChange(status: String) {
        updateStatus(status)
    }

    /**
     * Back is handled only when the content fragment is a BaseFragment that consumes it; otherwise
     * false lets the caller handle it.
     */
    override fun onBackPressed(): Boolean =
        (childFragmentManager.findFragmentById(R.id.menuContent) as? BaseFragment)?.onBackPressed() ?: false

    /**
     * Ready once loadMenu has received a non-empty list.
     */
    override fun isContentReady(): Boolean = items.isNotEmpty()
}
