/*
 * Builds the live-data streams and the TV guide screen on top of them. joined merges per-source
 * list streams with combineLatest, so it emits nothing until every source has emitted once, and
 * then emits again whenever any source changes. liveChannels turns each category list into
 * per-category channel streams, and guide pairs each channel with its programme stream. switchMap
 * drops the old inner subscriptions whenever the outer list is re-emitted. RecordingsFragment
 * subscribes to guide() in onViewCreated, shows one row per channel, and disposes in
 * onDestroyView.
 */
package com.brabetor.ltq.fragment.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.shared.data.model.Channel
import app.shared.data.repository.Repository
import app.tv.core.model.EpgProgramme
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The latest lists of all the sources joined in order; no sources give one empty list. */
@Suppress("UNCHECKED_CAST")
fun <T> List<Observable<out List<T>>>.joined(): Observable<List<T>> =
    if (isEmpty()) Observable.just(emptyList())
    else Observable.combineLatest(this) { lists -> lists.flatMap { it as List<T> } }

/** The channels of every live category, or of the categories with an archive. */
fun liveChannels(archiveOnly: Boolean): Observable<List<Channel>> =
    Repository.INSTANCE.getCategories(false, false, archiveOnly, 0).switchMap { categories ->
        categories.map { Repository.INSTANCE.getChannels(it.id, archiveOnly) }.joined()
    }

/** Every live channel with its stored programmes. */
fun guide(): Observable<List<Pair<Channel, List<EpgProgramme>>>> =
    liveChannels(false).switchMap { channels ->
        channels.map { channel ->
            Repository.INSTANCE.getProgrammes(channel.epgChannelId).map { listOf<Pair<Channel, List<EpgProgramme>>>(channel to it) }
        }.joined()
    }

/** "HH:mm Title" */
fun EpgProgramme.timeAndTitle(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startTimestamp)) + " " + title

/**
 * The TV guide: each live channel with its stored programmes.
 */
class RecordingsFragment : BaseFragment() {
    private var disposable: Disposable? = null
    private var ready = false

    private val guideAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.guide_item, SlimInjector<Pair<Channel, List<EpgProgramme>>> { (channel, programmes), injector ->
                injector.text(R.id.txtTitle, channel.name)
                // The channel's stored programmes share one subtitle, one "HH:mm Title" line each,
                // in the order the repository returns them. With no programmes the subtitle is
                // empty.
                injector.text(R.id.txtSubtitle, programmes.joinToString("\n") { it.timeAndTitle() })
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
            adapter = guideAdapter
        }
        // guide() can emit repeatedly. Each emission replaces the whole adapter data, and the
        // first one makes the screen ready.
        disposable = guide().observeOn(AndroidSchedulers.mainThread()).subscribe({
            guideAdapter.updateData(it)
            ready = true
        }, { it.printStackTrace() })
    }

    override fun onDestroyView() {
        // Disposing the outer chain also cancels every inner category, channel and programme
        // subscription that guide() opened.
        disposable?.dispose()
        ready = false
        super.onDestroyView()
    }
}
