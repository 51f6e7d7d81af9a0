/*
 * Shows categories and their items for movies or series, chosen by a ContentType argument that
 * defaults to MOVIE. onViewCreated binds both lists and subscribes to the categories. Each
 * category result refills the left list and calls loadItems, which cancels any earlier item
 * request so only the latest category fills the grid. A movie click goes to the overridable
 * onMovieClick. A series click fetches its episodes and opens them as a playlist from the first.
 * Subscriptions end when the view is destroyed.
 */
package com.brabetor.ltq.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.shared.data.model.Category
import app.shared.data.repository.Repository
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.ContentType
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.content.openItemWithPlayer
import com.brabetor.ltq.content.openPlaylistWithPlayer
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.CenterGridLayoutManager
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.iptv.api.model.Movie
import lib.iptv.api.model.Stream
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * Movies or series by category: the categories on the left, the chosen category's items on the
 * right. A movie plays at once; a series plays its episodes from the first.
 */
open class VodListFragment : BaseFragment() {

    companion object {
        /**
         * The type travels as a serializable argument, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(type: ContentType) = VodListFragment().apply {
            arguments = Bundle().apply { putSerializable("type", type) }
        }
    }

    /**
     * A missing or non-ContentType argument gives MOVIE; any non-MOVIE type loads series items and
     * binds Stream rows.
     */
    private val type by lazy { arguments?.getSerializable("type") as? ContentType ?: ContentType.MOVIE }
    /**
     * Cleared rather than disposed in onDestroyView, so the container still accepts subscriptions
     * when the view is created again.
     */
    protected val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables, so loadItems can cancel only the previous item request.
     */
    private var itemsDisposable: Disposable? = null
    /**
     * -1 matches no category, so the first category result falls back to the first category.
     */
    private var categoryId = -1
    private var ready = false

    /**
     * Read from settings on each access, so a player change applies on the next click.
     */
    protected val playerName get() = SettingsStore(requireContext()).getPlayerName() ?: ""

    private val categoryAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.channel_item, SlimInjector<Category> { category, injector ->
                injector.text(R.id.txtTitle, category.name).clicked(R.id.channel_item) { loadItems(category.id) }
            })
        }
    }

    private val itemAdapter by lazy {
        SlimAdapter.create().apply {
            // The row type is fixed when the adapter is first used: Movie rows for MOVIE, Stream
            // rows otherwise.
            if (type == ContentType.MOVIE) {
                register(R.layout.channel_item, SlimInjector<Movie> { movie, injector ->
                    injector.text(R.id.txtTitle, movie.title).clicked(R.id.channel_item) { onMovieClick(movie) }
                })
            } else {
                register(R.layout.channel_item, SlimInjector<Stream> { series, injector ->
                    injector.text(R.id.txtTitle, series.title).clicked(R.id.channel_item) { playSeries(series) }
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vod_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FRecyclerView>(ViewIds.rvCategories).apply {
            layoutManager = CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = categoryAdapter
        }
        view.findViewById<FRecyclerView>(ViewIds.rvItems).apply {
            layoutManager = CenterGridLayoutManager(context, 3)
            adapter = itemAdapter
        }
        disposables.add(Repository.INSTANCE.getCategories(type == ContentType.MOVIE, type == ContentType.SERIES, false, 0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                categoryAdapter.updateData(categories)
                // A refresh keeps the chosen category while it still exists.
                val category = categories.firstOrNull { it.id == categoryId } ?: categories.firstOrNull()
                // Example: with id 7 chosen and a new list lacking 7, the first category loads
                // instead. An empty list loads nothing and only sets ready, so the screen does not
                // wait forever.
                if (category != null) loadItems(category.id) else ready = true
            }, { it.printStackTrace() }))
    }

    private fun loadItems(id: Int) {
        categoryId = id
        // Disposing first stops a slow earlier category from overwriting the grid after a quicker
        // later one.
        itemsDisposable?.dispose()
        val items = if (type == ContentType.MOVIE) Repository.INSTANCE.getMovies(id) else Repository.INSTANCE.getSeries(id)
        itemsDisposable = items.observeOn(AndroidSchedulers.mainThread()).subscribe({
            itemAdapter.updateData(it)
            ready = true
        }, { it.printStackTrace() })
    }

    protected open fun onMovieClick(movie: Movie) {
        movie.openItemWithPlayer(requireContext(), playerName, Repository.INSTANCE.user, Repository.INSTANCE.serverInfo, false, null, movie.extension)
    }

    private fun playSeries(series: Stream) {
        disposables.add(Repository.INSTANCE.getEpisodes(series.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ episodes ->
                if (episodes.isNotEmpty()) {
                    // Playback starts at index 0, the first episode; a series with no episodes
                    // opens nothing.
                    episodes.openPlaylistWithPlayer(requireContext(), playerName, Repository.INSTANCE.user, Repository.INSTANCE.serverInfo, 0)
                }
            }, { it.printStackTrace() }))
    }

    override fun isContentReady() = ready

    override fun onDestroyView() {
        super.onDestroyView()
        // The item request lives outside disposables, so it is disposed separately here.
        itemsDisposable?.dispose()
        disposables.clear()
        ready = false
    }
}
