package com.brabetor.ltq.download

import app.shared.data.repository.Repository
import com.brabetor.ltq.content.AppPaths
import com.brabetor.ltq.content.makeInfoToast
import com.brabetor.ltq.content.openItemWithPlayer
import com.brabetor.que.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.iptv.api.model.Movie
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * The movies by category, as in VodListFragment; a click downloads the movie into the app's
 * downloads folder and then plays the file. A movie downloaded before plays at once.
 */
class DownloadFragment : VodListFragment() {

    override fun onMovieClick(movie: Movie) {
        val file = File(AppPaths.instance.getDownloadsPath(), "${movie.id}.${movie.extension}")
        // Any existing file with this name is played as it is, with no request to the server.
        if (file.exists()) {
            return play(movie, file)
        }
        // Taken now, because calling requireContext inside the error callback would throw once the
        // fragment is detached.
        val context = requireContext()
        showMessage("Downloading...")
        // The download runs on the io scheduler, and both outcomes come back to the main thread.
        // Holding the subscription in disposables lets onDestroyView cancel it.
        disposables.add(Completable.fromAction { download(movie, file) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                refreshActivity()
                play(movie, file)
            }, {
                refreshActivity()
                makeInfoToast(context, "Download failed", it.message ?: it.toString(), R.drawable.ic_info).show()
            }))
    }

    // The portal refuses the file to an expired account, which ends here as an error.
    private fun download(movie: Movie, file: File) {
        val url = movie.buildUrl(Repository.INSTANCE.serverInfo, Repository.INSTANCE.user, null, movie.extension)!!
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                // A status outside 2xx becomes an IOException, so the error callback shows a toast
                // with the code.
                throw IOException("The server answered ${response.code()}")
            }
            // Creates the downloads folder the first time it is needed.
            file.parentFile?.mkdirs()
            response.body()!!.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    }

    private fun play(movie: Movie, file: File) {
        movie.setDownloadPath(file.path)
        movie.openItemWithPlayer(requireContext(), playerName, Repository.INSTANCE.user, Repository.INSTANCE.serverInfo, true)
    }
}
