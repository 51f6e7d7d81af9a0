/*
 * Hosts a PlaylistView of channels. It hands each clicked channel to openWithPlayer with the saved
 * player name and the repository's user and server info. Content counts as ready once the channel
 * list inside the view holds at least one item.
 */
package com.brabetor.ltq.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.shared.data.model.Channel
import app.shared.data.repository.Repository
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.content.SettingsStore
import com.brabetor.ltq.content.openWithPlayer
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.PlaylistView
import com.brabetor.que.R

/**
 * The live channels by category; a clicked channel plays with the chosen player.
 */
class ChannelsFragment : BaseFragment() {

    /**
     * Without a view, without an adapter, or with zero items, this is false.
     */
    override fun isContentReady() = (view?.findViewById<RecyclerView>(ViewIds.rvChannels)?.adapter?.itemCount ?: 0) > 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_channels, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as PlaylistView).setOnChannelClickListener(object : Function1<Channel, Unit> {
            override fun invoke(channel: Channel): Unit {
                // The player name is read from settings on each click, so a changed choice applies
                // at once; a null name becomes an empty string.
                channel.openWithPlayer(
                    requireContext(),
                    SettingsStore(requireContext()).getPlayerName() ?: "",
                    Repository.INSTANCE.user,
                    Repository.INSTANCE.serverInfo
                )
                return Unit
            }
        })
    }
}
