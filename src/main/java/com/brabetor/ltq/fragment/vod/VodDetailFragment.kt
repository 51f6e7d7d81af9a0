/*
 * Loads and shows one movie or series of the chosen content type. onViewCreated waits for the
 * first non-empty category list and loads the first category's items. It then hands the first item
 * of the first non-empty item list to show on the main thread. show fills in a movie and wires
 * Play to the player. For a series it loads the episodes, which Play and each row open as a
 * playlist through playEpisodes. All subscriptions share one CompositeDisposable that is cleared
 * with the view.
 */
package com.brabetor.ltq.fragment.vod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.shared.data.repository.Repository
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.ContentType
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.content.openItemWithPlayer
import com.brabetor.ltq.content.openPlaylistWithPlayer
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import lib.iptv.api.model.Episode
import lib.iptv.api.model.Movie
import lib.iptv.api.model.Stream
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * Details of the first movie or series of the first category: title, rating, plot and Play; a
 * series also lists its episodes, each playable from its place in the list.
 */
class VodDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(type: ContentType) = VodDetailFragment().apply {
            arguments = Bundle().apply { putSerializable("type", type) }
        }
    }

    /**
     * Missing or wrongly typed arguments fall back to movies.
     */
    private val type by lazy { arguments?.getSerializable("type") as? ContentType ?: ContentType.MOVIE }
    private val disposables = CompositeDisposable()
    private var episodes: List<Episode> = emptyList()
    private var ready = false

    /**
     * Read on each access, so every click uses the player saved at that moment.
     */
    private val playerName get() = SettingsStore(requireContext()).getPlayerName() ?: ""

    private val episodeAdapter by lazy {
        SlimAdapter.create().apply {
            // indexOf finds the row's episode in the current list, and the first match wins for
            // equal episodes. A -1 for an episode no longer in the list is ignored by
            // playEpisodes.
            register(R.layout.channel_item, SlimInjector<Episode> { episode, injector ->
                injector.text(R.id.txtTitle, episode.title).clicked(R.id.channel_item) { playEpisodes(episodes.indexOf(episode)) }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vod_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FRecyclerView>(ViewIds.rvEpisodes).apply {
            layoutManager = CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = episodeAdapter
        }
        val repository = Repository.INSTANCE
        // getMovies and getSeries return different element types, so both are treated as lists of
        // Any and show tells them apart.
        val items: (Int) -> Observable<out List<Any>> = {
            if (type == ContentType.MOVIE) repository.getMovies(it) else repository.getSeries(it)
        }
        // In each filter and firstElement pair, the first non-empty emission is taken and later
        // ones are ignored. While results stay empty, nothing is shown.
        disposables.add(repository.getCategories(type == ContentType.MOVIE, type == ContentType.SERIES, false, 1)
            .filter { it.isNotEmpty() }.firstElement()
            .flatMapObservable { items(it[0].id) }
            .filter { it.isNotEmpty() }.firstElement()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it[0]) }, { it.printStackTrace() }))
    }

    private fun show(item: Any) {
        val view = requireView()
        val play = view.findViewById<Button>(ViewIds.btnPlay)
        if (item is Movie) {
            view.findViewById<TextView>(ViewIds.txtTitle).text = item.title
            view.findViewById<TextView>(ViewIds.txtRating).text = "Rating: ${item.rating}"
            view.findViewById<TextView>(ViewIds.txtPlot).text = item.plot
            play.setOnClickListener {
                item.openItemWithPlayer(requireContext(), playerName, Repository.INSTANCE.user, Repository.INSTANCE.serverInfo, false, null, item.extension)
            }
            // A movie is ready at once, but a series only when its episodes arrive.
            ready = true
        } else if (item is Stream) {
            view.findViewById<TextView>(ViewIds.txtTitle).text = item.title
            // Play starts at the first episode. Before the episodes load, the list is empty and
            // the click does nothing.
            play.setOnClickListener { playEpisodes(0) }
            // Added to the same CompositeDisposable, so leaving the view also cancels a pending
            // episode load.
            disposables.add(Repository.INSTANCE.getEpisodes(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    episodes = it
                    episodeAdapter.updateData(it)
                    ready = true
                }, { it.printStackTrace() }))
        }
    }

    private fun playEpisodes(position: Int) {
        // Rejects -1 from indexOf and clicks made before the episodes load. Position 2 in a list
        // of 5 starts the playlist at the third episode.
        if (position in episodes.indices) {
            episodes.openPlaylistWithPlayer(requireContext(), playerName, Repository.INSTANCE.user, Repository.INSTANCE.serverInfo, position)
        }
    }

    override fun isContentReady() = ready

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose, so the same CompositeDisposable still accepts new
        // subscriptions when the view is created again.
        disposables.clear()
        ready = false
    }
}
