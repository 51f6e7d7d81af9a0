/*
 * Lists the past programmes of one archive channel and opens a chosen one in VodPlayerActivity
 * with an archive URL built for it. onViewCreated switch-maps the live channel stream onto that
 * channel's programmes, so a new channel list drops the previous programme request. Each result
 * sets the channel field used by clicks and refills the list. A programme is kept if it ended
 * before now and started within the channel's archive window. The subscription is disposed with
 * the view.
 */
package com.brabetor.ltq.fragment.catchup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.shared.data.model.Channel
import app.shared.data.repository.Repository
import app.tv.core.model.EpgProgramme
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.activity.VodPlayerActivity
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.fragment.recordings.liveChannels
import com.brabetor.ltq.fragment.recordings.timeAndTitle
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * The past programmes of one archive channel (the "channelId" argument, else the first one), each
 * played from the archive.
 */
class CatchupDetailFragment : BaseFragment() {
    private var disposable: Disposable? = null
    private var ready = false
    private var channel: Channel? = null

    private val programmeAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.channel_item, SlimInjector<EpgProgramme> { programme, injector ->
                injector.text(R.id.txtTitle, programme.timeAndTitle())
                injector.clicked(R.id.channel_item) { channel?.let { play(it, programme) } }
            })
        }
    }

    override fun isContentReady() = ready

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FRecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = CenterLinearLayoutManager(context, 1, false)
            adapter = programmeAdapter
        }
        // Null only when the fragment has no arguments; then any channel matches, so the first is
        // taken.
        val channelId = arguments?.getInt("channelId")
        disposable = liveChannels(true).switchMap { channels ->
            val channel = channels.firstOrNull { channelId == null || it.id == channelId }
            // With no matching channel the list is emptied and channel becomes null, so clicks do
            // nothing.
            if (channel == null) Observable.just(null to emptyList())
            else Repository.INSTANCE.getProgrammes(channel.epgChannelId).map { programmes ->
                val now = System.currentTimeMillis()
                // archiveDuration counts days: 3 gives a window starting 3 × 86,400,000 =
                // 259,200,000 ms before now.
                val from = now - channel.archiveDuration * 86_400_000L
                // A programme still running, or one that started before the window, is left out.
                channel to programmes.filter { it.stopTimestamp < now && it.startTimestamp >= from }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ (channel, programmes) ->
            this.channel = channel
            programmeAdapter.updateData(programmes)
            ready = true
        }, { it.printStackTrace() })
    }

    private fun play(channel: Channel, programme: EpgProgramme) {
        // Whole minutes, rounded down: a 90.5-minute programme gives 90.
        val minutes = ((programme.stopTimestamp - programme.startTimestamp) / 60_000).toInt()
        val url = channel.buildArchiveUrl(Repository.INSTANCE.user, Repository.INSTANCE.serverInfo, programme.startTimestamp, minutes)
        startActivity(Intent(requireContext(), VodPlayerActivity::class.java).apply {
            // Type 3 is not the episode type, so the player closes when the programme ends.
            putExtra("type", 3)
            putExtra("paths", arrayListOf(programme.title to url))
        })
    }

    override fun onDestroyView() {
        // Disposed before teardown, so a late result cannot refill the list or set ready
        // afterwards.
        disposable?.dispose()
        ready = false
        super.onDestroyView()
    }
}
