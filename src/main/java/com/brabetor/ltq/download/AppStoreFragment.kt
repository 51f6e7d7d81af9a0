/*
 * Lists the media player apps from getMediaPlayers in a vertical list. A click launches the app
 * when it is installed and shows the install dialog otherwise. The lazily created adapter belongs
 * to the fragment, so it outlives a destroyed view. onViewCreated binds and fills it, and ready
 * tracks whether the current view has been filled.
 */
package com.brabetor.ltq.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.getMediaPlayers
import com.brabetor.ltq.content.isAppInstalled
import com.brabetor.ltq.content.showAppInstallDialog
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.model.AppInfo
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * The media players the app can hand streams to: an installed one opens, any other offers its
 * install page.
 */
class AppStoreFragment : BaseFragment() {
    private var ready = false

    private val appAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.channel_item, SlimInjector<AppInfo> { app, injector ->
                injector.text(R.id.txtTitle, app.name).clicked(R.id.channel_item) { open(app) }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FRecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = appAdapter
        }
        // The installed check happens at click time in open, not here, so an app installed after
        // the list appeared launches on its next click.
        appAdapter.updateData(requireContext().getMediaPlayers())
        ready = true
    }

    private fun open(app: AppInfo) {
        val context = requireContext()
        if (context.isAppInstalled(app.packageName)) {
            // getLaunchIntentForPackage returns null for a package with no launcher entry, and
            // then the click does nothing.
            context.packageManager.getLaunchIntentForPackage(app.packageName)?.let { startActivity(it) }
        } else {
            showAppInstallDialog(this, app)
        }
    }

    override fun isContentReady() = ready

    override fun onDestroyView() {
        super.onDestroyView()
        ready = false
    }
}
