/*
 * Lists the files of the recordings folder by name and opens a clicked one in VodPlayerActivity as
 * a one-item playlist. The folder path comes from RecordingPrefs, or from AppPaths when none is
 * stored. It is read each time the view is created, so recordings added later appear only after
 * the view is recreated.
 */
package com.brabetor.ltq.download

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brabetor.ltq.ViewIds
import com.brabetor.ltq.activity.VodPlayerActivity
import com.brabetor.ltq.content.AppPaths
import com.brabetor.ltq.fragment.BaseFragment
import com.brabetor.ltq.view.CenterLinearLayoutManager
import com.brabetor.ltq.view.FRecyclerView
import com.brabetor.que.R
import core.lib.shared.storage.prefs.RecordingPrefs
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import java.io.File

/**
 * The files in the recording folder; a clicked one plays as a downloaded file.
 */
class RecordingListFragment : BaseFragment() {

    private val fileAdapter by lazy {
        SlimAdapter.create().apply {
            register(R.layout.channel_item, SlimInjector<File> { file, injector ->
                injector.text(R.id.txtTitle, file.name)
                injector.clicked(R.id.channel_item) {
                    startActivity(Intent(requireContext(), VodPlayerActivity::class.java).apply {
                        putExtra("type", 2)
                        // A single (file name, path) entry with type 2, so the player closes when
                        // the file ends rather than moving on.
                        putExtra("paths", arrayListOf(file.name to file.path))
                    })
                }
            })
        }
    }

    // The files are listed and bound while the view is created.
    override fun isContentReady() = view != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recording_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null stored path falls back to AppPaths, which also creates that folder.
        val folder = File(RecordingPrefs.getRecordingPath() ?: AppPaths.instance.getRecordingsPath())
        // listFiles gives null for a missing or unreadable folder, which becomes an empty list.
        // Subdirectories are dropped, and names sort as plain strings, so rec10 comes before rec2.
        val files = folder.listFiles()?.filter { it.isFile }?.sortedBy { it.name } ?: emptyList()
        requireView().findViewById<FRecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = CenterLinearLayoutManager(context, 1, false)
            adapter = fileAdapter
        }
        fileAdapter.updateData(files)
        // The empty-state text shows only when no files were found.
        requireView().findViewById<TextView>(ViewIds.txtEmpty).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }
}
