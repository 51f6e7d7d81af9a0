/*
 * Shows the live channels that liveChannels(true) returns in a centred vertical list, and opens a
 * detail screen for the clicked one. onViewCreated attaches the lazily built adapter, then
 * subscribes and pushes each emitted list to it on the main thread. The first emission sets ready,
 * which isContentReady reports. onDestroyView disposes the subscription and clears ready, so a
 * recreated view starts unready and subscribes again.
 */
package com.brabetor.ltq.fragment.catchup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.shared.data.model.Channel
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.fragment.recordings.liveChannels
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * The channels with an archive; a clicked one opens its past programmes.
 */
class CatchupFragment : BaseFragment() {
    private var disposable: Disposable? = null
    private var ready = false

    private val channelAdapter by lazy {
        SlimAdapter.create().apply {
            // %04d zero-pads the number to four digits, so channel 7 named News is titled "0007 -
            // News". A click opens CatchupDetailFragment with only the channel id as its argument,
            // under "channelId".
            register(R.layout.channel_item, SlimInjector<Channel> { channel, injector ->
                injector.text(R.id.txtTitle, String.format("%04d - %s", channel.number, channel.name))
                injector.clicked(R.id.channel_item) {
                    openFragment(CatchupDetailFragment().apply {
                        arguments = Bundle().apply { putInt("channelId", channel.id) }
                    })
                }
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
            // 1 is RecyclerView.VERTICAL, the constant VodDetailFragment passes by name. false
            // keeps the items in normal rather than reversed order.
            layoutManager = CenterLinearLayoutManager(context, 1, false)
            adapter = channelAdapter
        }
        disposable = liveChannels(true).observeOn(AndroidSchedulers.mainThread()).subscribe({
            channelAdapter.updateData(it)
            ready = true
        }, { it.printStackTrace() })
    }

    override fun onDestroyView() {
        // Disposing stops lists from reaching an adapter whose view is gone. onViewCreated
        // subscribes again for a new view.
        disposable?.dispose()
        ready = false
        super.onDestroyView()
    }
}
