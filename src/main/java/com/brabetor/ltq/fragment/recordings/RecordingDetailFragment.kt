/*
 * Lists, for each live channel, the programme airing when the guide data arrives. onViewCreated
 * reduces each guide() emission to channel and current-programme pairs and hands them to the
 * adapter on the main thread. The first list sets ready, and onDestroyView disposes and resets it.
 */
package com.brabetor.ltq.fragment.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.shared.data.model.Channel
import app.tv.core.model.EpgProgramme
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * The programme on air now on each channel that has one, with its description.
 */
class RecordingDetailFragment : BaseFragment() {
    private var disposable: Disposable? = null
    private var ready = false

    private val nowAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.guide_item, SlimInjector<Pair<Channel, EpgProgramme>> { (channel, programme), injector ->
                injector.text(R.id.txtTitle, "${channel.name}: ${programme.timeAndTitle()}")
                // A programme without a description gets an empty subtitle rather than the text
                // "null".
                injector.text(R.id.txtSubtitle, programme.description ?: "")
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
            adapter = nowAdapter
        }
        disposable = guide().map { rows ->
            val now = System.currentTimeMillis()
            // firstOrNull takes the first programme whose range holds now, with the start
            // inclusive and the stop exclusive. At exactly 20:00 a show ending at 20:00 is over
            // and one starting at 20:00 is on. mapNotNull drops channels that have no match.
            rows.mapNotNull { (channel, programmes) ->
                programmes.firstOrNull { it.startTimestamp <= now && now < it.stopTimestamp }?.let { channel to it }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            nowAdapter.updateData(it)
            ready = true
        }, { it.printStackTrace() })
    }

    override fun onDestroyView() {
        disposable?.dispose()
        ready = false
        super.onDestroyView()
    }
}
