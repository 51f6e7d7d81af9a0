/*
 * Drives the home screen's side menu: it fills the menu with fixed categories, routes clicks and
 * long clicks to content fragments, and backs the power, update, VPN and multi-screen buttons with
 * popups or dialogs. Most actions first ask the hosting activity for an error (errorType above 0)
 * or check that the user's status is "Expired", and then either stop or show an ErrorFragment
 * instead. State comes from the hosting HomeActivity and from SettingsStore, which holds the VPN
 * credentials.
 */
package com.brabetor.ltq.download

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.activity.HomeActivity
import com.brabetor.ltq.activity.MultiScreenPlayerAcivity
import com.brabetor.ltq.content.ContentType
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.fragment.BaseMenuFragment
import com.brabetor.ltq.fragment.ErrorFragment
import com.brabetor.ltq.fragment.catchup.CatchupDetailFragment
import com.brabetor.ltq.fragment.catchup.CatchupFragment
import com.brabetor.ltq.dialog.ConfigureVpnFragment
import com.brabetor.ltq.fragment.recordings.RecordingDetailFragment
import com.brabetor.ltq.fragment.recordings.RecordingsFragment
import com.brabetor.ltq.fragment.support.SupportFragment
import com.brabetor.ltq.fragment.ui.SettingsDetailFragment
import com.brabetor.ltq.settings.SettingsFragment
import com.brabetor.ltq.fragment.vod.VodDetailFragment
import com.brabetor.ltq.model.Category
import com.brabetor.ltq.view.ThemedPopupMenu
import com.brabetor.que.R

class HomeMenuFragment: BaseMenuFragment() {

    /**
     * These ids match the Category entries in menuItems and are compared in onItemClick and
     * onItemLongClick; each must stay unique, since a when branch takes the first matching id.
     */
    val homeMenuId = 10001
    val tvGuideMenuId = 10002
    val sportsMenuId = 10011
    val recordingsMenuId = 10003
    val catchupMenuId = 10004
    val moviesMenuId = 10005
    val seriesMenuId = 10006
    val appStoreMenuId = 10007
    val accountMenuId = 10008
    val settingsMenuId = 10009
    private val supportMenuId = 10010
    val downloadMenuId = 10012
    /**
     * Lazy so the store is created on first use, when the fragment already has a context.
     */
    private val credentials by lazy { SettingsStore(context) }

    /**
     * Lazy because getString needs the fragment to be attached, which holds by the time
     * onViewCreated calls loadMenu.
     */
    val menuItems: ArrayList<core.lib.shared.menu.MenuItem> by lazy {
        arrayListOf<core.lib.shared.menu.MenuItem>(
            Category(homeMenuId, "Home"),
            Category(tvGuideMenuId, "TV Guide"),
            Category(sportsMenuId, "Sports Schedule"),
            Category(recordingsMenuId, "Recordings"),
            Category(catchupMenuId, "Catchup TV"),
            Category(moviesMenuId, "Movies on Demand"),
            Category(seriesMenuId, "Series on Demand"),
            Category(downloadMenuId, "Movies & Series Download"),
            Category(appStoreMenuId, "${getString(R.string.app_name)} App Store"),
            Category(accountMenuId, "My Account"),
            Category(settingsMenuId, "My Settings")
        )
    }

    override fun updateStatus(status: String) {
        // The tint depends only on isVpnRunning: the VPN button (btn3) turns green while the VPN
        // runs and white otherwise, including when homeActivity is null.
        if (homeActivity?.isVpnRunning == true) {
            requireView().findViewById<ImageView>(ViewIds.btn3).setColorFilter(Color.GREEN)
        } else {
            requireView().findViewById<ImageView>(ViewIds.btn3).setColorFilter(Color.WHITE)
        }
    }

    override fun showUpdateMenu(view: View) {
        val contextThemeWrapper: Context = ContextThemeWrapper(context, R.style.AppTheme_PopupMenu)
        val popup = PopupMenu(contextThemeWrapper, view)
        popup.menu.add(0, 1, 0, "Update Playlist")
        popup.menu.add(0, 2, 0, "Update EPG")

        // Item ids 1 and 2 force a playlist or EPG refresh by passing true; any other id returns
        // false so the click is not consumed.
        popup.setOnMenuItemClickListener {
            when(it.itemId) {
                1 -> (activity as HomeActivity).refreshData(true)
                2 -> (activity as HomeActivity).updateEpg(true)
                else -> return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }
        popup.show()
    }

    override fun showLogoutMenu(view: View) {
        val popup = ThemedPopupMenu(context, view)
        popup.menu.add(0, 1, 0, "Logout")
        popup.menu.add(0, 2, 0, "Exit")

        popup.setOnMenuItemClickListener {
            when(it.itemId) {
                1 ->  homeActivity?.showLogoutDialog()
                2 -> homeActivity?.showExitDialog()
                else -> return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }
        popup.show()
    }

    override fun showLoginDialog(view: View) {
        // A missing activity counts as errorType 0, so only a real error or an expired account
        // blocks the VPN action.
        if ((homeActivity?.errorType ?: 0) > 0 || userInfo().status == "Expired"){
            return
        }
        // Either blank credential opens the VPN setup dialog in the child manager; with both
        // present the activity connects right away, passing null.
        if (credentials.vpnUsername.isBlank() || credentials.vpnPassword.isBlank()) {
            val loginDialog = ConfigureVpnFragment()
            loginDialog.show(childFragmentManager, null)
        } else {
            homeActivity?.connectVpn(null)
        }
    }

    override fun showScreensMenu(view: View) {
        if ((homeActivity?.errorType ?: 0) > 0 || userInfo().status == "Expired"){
            return
        }
        val popup = ThemedPopupMenu(context, view)
        // The item titles double as the screen count: tapping "4" parses to 4 and is sent as the
        // numOfScreens extra. The third argument sets display order 1 to 3.
        popup.menu.add(0, 1, 1, "2")
        popup.menu.add(0, 2, 2, "4")
        popup.menu.add(0, 3, 3, "6")
        popup.setOnMenuItemClickListener {
            startActivity(Intent(context, MultiScreenPlayerAcivity::class.java).apply {
                putExtra("numOfScreens", it.title.toString().toInt())
            })
            return@setOnMenuItemClickListener true
        }
        popup.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPowerButton(R.drawable.ic_power, true)
        setUpdateButton(R.drawable.ic_update, true)
        setVpnButton(R.drawable.ic_vpn, true)
        setMultiScreenButton(R.drawable.ic_multiscreen, true)
        // Loading menuItems here also triggers its lazy creation while the fragment is attached.
        loadMenu(menuItems)
        homeActivity?.setCastVisible(true)
    }

    override fun onItemClick(menu: core.lib.shared.menu.MenuItem, position: Int) {

        // The download item skips both checks below, so it still opens DownloadFragment when
        // errorType is above 0 or the account is expired; with errorType 2, for example, Movies
        // shows an ErrorFragment but the download item does not.
        if (menu.id == downloadMenuId) {
            // ignore
        }
        else if ((homeActivity?.errorType ?: 0) > 0) {
            // Falls back to a generic title and message when the activity gives none, and returns
            // so no menu fragment is shown.
            showFragment(ErrorFragment.factory.create(
                    homeActivity?.errorTitle ?: "Error Occured",
                    homeActivity?.errorMessage ?: "An Unspecified error occured. Please try again or contact us"
            ))
            return
        } else if (userInfo().status == "Expired"){
            showFragment(ErrorFragment.factory.create(
                    "Account Expired",
                    "Your account is expired. Please contact your service provider to renew"
            ))
            return
        }

        // Ids not listed here do nothing.
        when (menu.id) {
            homeMenuId -> showFragment(ChannelsFragment())
            tvGuideMenuId -> showFragment(RecordingsFragment())
            sportsMenuId -> showFragment(SportsFragment())
            catchupMenuId -> showFragment(CatchupFragment())
            moviesMenuId -> showFragment(VodListFragment.newInstance(ContentType.MOVIE))
            seriesMenuId -> showFragment(VodListFragment.newInstance(ContentType.SERIES))
            recordingsMenuId -> showFragment(RecordingListFragment())
            appStoreMenuId -> showFragment(AppStoreFragment())
            accountMenuId -> showFragment(AccountFragment())
            settingsMenuId -> showFragment(SettingsFragment())
            supportMenuId -> showFragment(SupportFragment())
            downloadMenuId -> showFragment(DownloadFragment())
        }

    }

    override fun onItemLongClick(menu: core.lib.shared.menu.MenuItem, view: View?) {
        // Long clicks have no exception for the download item: any error or expired account makes
        // them do nothing.
        if ((homeActivity?.errorType ?: 0) > 0 || userInfo().status == "Expired"){
            return
        }
        // Only these five items have a detail view; they go through openFragment rather than
        // showFragment, and any other id is ignored.
        when (menu.id) {
            moviesMenuId -> openFragment(VodDetailFragment.newInstance(ContentType.MOVIE))
            seriesMenuId -> openFragment(VodDetailFragment.newInstance(ContentType.SERIES))
            settingsMenuId -> openFragment(SettingsDetailFragment.newInstance(1))
            catchupMenuId -> openFragment(CatchupDetailFragment())
            tvGuideMenuId -> openFragment(RecordingDetailFragment())
        }
    }
}
