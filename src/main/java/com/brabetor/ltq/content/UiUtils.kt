/*
 * Shared UI helpers: view visibility and focus effects, launching media in an external player app
 * or in the app's own player activities, install prompts, toasts, subtitle track selection,
 * duration formatting and width-slide animations. The three open functions share one path:
 * getMediaPlayers supplies a list whose first two entries are read by fixed position, and the
 * caller's selectedPlayer string picks one of them if its package is installed. Otherwise an
 * Intent starts a built-in player activity, in most branches carrying a "paths" list of title/URL
 * pairs and an integer "type" extra. The hide and show animations mirror each other, running a
 * width animator and an optional padding animator together.
 */
package com.brabetor.ltq.content

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brabetor.ltq.activity.LivePlayerActivity
import com.brabetor.ltq.activity.VodPlayerActivity
import com.brabetor.ltq.model.AppInfo
import com.brabetor.ltq.model.Selection
import com.brabetor.ltq.dialog.AlertDialogFragment
import com.brabetor.ltq.ui.dialog.SubtitleDialog
import com.brabetor.que.R
import lib.iptv.api.model.Episode
import lib.iptv.api.model.Movie
import lib.iptv.api.model.ServerInfo
import lib.iptv.api.model.Stream
import lib.iptv.api.model.User
import com.brabetor.gmediaplayer.VideoPlayer as Player
import java.io.File

/**
 * Focus-change handler that enlarges the focused view by the given factor and returns it to 1.0
 * when focus leaves. bringToFront reorders the view among its siblings so the enlarged view draws
 * over its neighbours instead of under them.
 */
val scaleAction: (View, Boolean, Float) -> Unit = { view, focused, scale ->
    if (focused) {
        view.bringToFront()
        view.animate().scaleX(scale).scaleY(scale).start()
    } else {
        view.animate().scaleX(1.0f).scaleY(1.0f).start()
    }
}

private val boldTextFunction: (TextView, Boolean) -> Unit = { tv, focused ->
    if (focused) {
        tv.setTypeface(null, Typeface.BOLD)
    } else {
        tv.setTypeface(null, Typeface.NORMAL)
    }
}

/**
 * The visibility helpers return the same view so calls can be chained.
 */
fun View.makeInvisible(): View {
    this.visibility = View.INVISIBLE
    return this
}

fun View.isViewVisible() = this.visibility == View.VISIBLE

fun View.makeVisible(): View {
    this.visibility = View.VISIBLE
    return this
}

fun View.makeGone(): View {
    this.visibility = View.GONE
    return this
}

/**
 * Having a launch intent is the test, so an installed package without a launcher activity also
 * yields false.
 */
fun Context.isAppInstalled(pkgName: String): Boolean {
    return packageManager?.getLaunchIntentForPackage(pkgName) != null
}

/**
 * Any exception thrown while building or checking the File yields false instead of propagating.
 */
fun String.isValidFile() = try {
    with(File(this)) { exists() && isFile }
} catch (e: Throwable) {
    false
}


/**
 * Only the "VLC" and "MX" strings select an external player, and only when that package is
 * installed; any other value, including an uninstalled choice, falls through to the built-in
 * player. An external app receives just the episode at position, while the built-in player gets
 * the whole list so it can move between episodes from currentIndex.
 */
fun List<Episode>.openPlaylistWithPlayer(
    context: Context,
    selectedPlayer: String,
    user: User,
    serverInfo: ServerInfo,
    position: Int
) {
    val players = context.getMediaPlayers()
    // Indexes 0 and 1 always exist because getMediaPlayers always adds at least two entries.
    if (selectedPlayer == "VLC" && context.isAppInstalled(players[1].packageName)) {
        context.openUrlWithApp(get(position).buildUrl(user, serverInfo), players[1].packageName)
    } else if (selectedPlayer == "MX" && context.isAppInstalled(players[0].packageName)) {
        context.openUrlWithApp(get(position).buildUrl(user, serverInfo), players[0].packageName)
    } else {
        val paths = arrayListOf<Pair<String, String>>()
        paths.addAll(this.map {
            it.title to it.buildUrl(
                user,
                serverInfo
            )
        })
        context.startActivity(
            Intent(
                context,
                VodPlayerActivity::class.java
            ).apply {
                putExtra("type", 1)
                putExtra("paths", paths)
                putExtra("currentIndex", position)
            })
    }
}

/**
 * Downloaded items use directUrl() with type 2, and streamed ones use buildUrl with type 3. On the
 * external-player branches the !! throws a NullPointerException if buildUrl returns null, while
 * the type 3 branch passes the nullable result into the pair unchanged.
 */
fun Movie.openItemWithPlayer(
    context: Context,
    selectedPlayer: String = "",
    user: User,
    serverInfo: ServerInfo,
    isDownloaded: Boolean,
    stream: Stream? = null,
    extension: String = "ts"
) {
    val players = context.getMediaPlayers()
    if (selectedPlayer == "VLC" && context.isAppInstalled(players[1].packageName)) {
        context.openUrlWithApp(
            buildUrl(serverInfo, user, stream, extension)!!,
            players[1].packageName
        )
    } else if (selectedPlayer == "MX" && context.isAppInstalled(players[0].packageName)) {
        context.openUrlWithApp(
            buildUrl(serverInfo, user, stream, extension)!!,
            players[0].packageName
        )
    } else if (isDownloaded) {
        context.startActivity(
            Intent(
                context,
                VodPlayerActivity::class.java
            ).apply {
                putExtra("paths", arrayListOf(title to directUrl()))
                putExtra("type", 2)
            })
    } else {
        context.startActivity(
            Intent(
                context,
                VodPlayerActivity::class.java
            ).apply {
                putExtra(
                    "paths",
                    arrayListOf(title to buildUrl(serverInfo, user, stream, extension))
                )
                putExtra("type", 3)
            })
    }
}

/**
 * Built-in playback depends on streamType: "movie" goes to the VOD activity, "live" passes
 * streamUrl to the live activity, and any other value starts nothing.
 */
fun Stream.openWithPlayer(
    context: Context,
    selectedPlayer: String,
    user: User,
    serverInfo: ServerInfo
) {
    val players = context.getMediaPlayers()
    if (selectedPlayer == "VLC" && context.isAppInstalled(players[1].packageName)) {
        context.openUrlWithApp(buildUrl(user, serverInfo), players[1].packageName)
    } else if (selectedPlayer == "MX" && context.isAppInstalled(players[0].packageName)) {
        context.openUrlWithApp(buildUrl(user, serverInfo), players[0].packageName)
    } else {
        when (streamType) {
            "movie" -> {
                context.startActivity(
                    Intent(
                        context,
                        VodPlayerActivity::class.java
                    ).apply {
                        putExtra("type", 0)
                        // The qualified receiver makes it explicit that the Stream's buildUrl is
                        // called from inside the Intent's apply block.
                        putExtra("paths", arrayListOf(title to this@openWithPlayer.buildUrl(user, serverInfo)))
                    })
            }
            "live" -> {
                context.startActivity(
                    Intent(
                        context,
                        LivePlayerActivity::class.java
                    ).apply {
                        putExtra("stream", streamUrl)
                    })
            }

        }
    }


}

/**
 * The toast is built but not shown; callers must call show(). It uses the inflated custom layout,
 * sits at the top-end corner and lasts Toast.LENGTH_LONG.
 */
fun makeInfoToast(context: Context, title: String, msg: String, iconRes: Int): Toast {
    return Toast(context).also {
        val view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null, false)
        view.findViewById<ImageView>(R.id.icon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.message).text = msg
        it.setGravity(Gravity.END or Gravity.TOP, 0, 0)
        it.view = view
        it.duration = Toast.LENGTH_LONG
    }

}

/**
 * setPackage restricts the view intent to that one app, so startActivity throws
 * ActivityNotFoundException if the package cannot handle it. This is why callers check
 * isAppInstalled first.
 */
fun Context.openUrlWithApp(url: String, packageName: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setDataAndType(Uri.parse(url), "video/*")
    intent.setPackage(packageName)
    startActivity(intent)
}

/**
 * The dialog is attached to the fragment's child fragment manager. The "Install" button opens
 * installationUrl with a view intent.
 */
fun showAppInstallDialog(fragment: Fragment, appInfo: AppInfo) {
    AlertDialogFragment.Builder(fragment.childFragmentManager).apply {
        title("Install ${appInfo.name}")
        cancelable(true)
        message("${appInfo.name} not installed on your device. \nDo you want to install ${appInfo.name}?")
        positiveButton("Cancel") { di, _ ->
            di?.dismiss()
        }
        negativeButton("Install") { di, _ ->
            di?.dismiss()
            try {
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(appInfo.installationUrl)
                    )
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                makeInfoToast(fragment.context!!, "INFO", "App cannot be installed", R.drawable.ic_info).show()
            }
        }
        show()
    }
}

/**
 * The file is exposed through a FileProvider content URI for the given authority, with read
 * permission granted, so the target app can open it without direct file access.
 */
fun Context.openFileWithApp(file: File, packageName: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.setDataAndType(
        FileProvider.getUriForFile(
            this,
            "com.streamapp.core",
            file
        ), "video/*"
    )
    intent.setPackage(packageName)
    startActivity(intent)
}

// MX Player is always at index 0 and VLC at index 1; the open functions rely on this order.
fun Context.getMediaPlayers(
    url: String = ""
): List<AppInfo> {
    // The first entry uses the first package if it is installed and otherwise falls back to the
    // second one, so its install URL points at that fallback. A third entry is added only when
    // this app's own package name equals the checked value.
    val players = mutableListOf<AppInfo>()
    if (isAppInstalled("com.mxtech.videoplayer.pro")) {
        players.add(
            AppInfo(
                1,
                "MX Player",
                "",
                "com.mxtech.videoplayer.pro",
                "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.pro",
                ""
            )
        )
    } else {
        players.add(
            AppInfo(
                1,
                "MX Player",
                "",
                "com.mxtech.videoplayer.ad",
                "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad",
                ""
            )
        )
    }

    players.add(
        AppInfo(
            2,
            "VLC Player",
            "",
            "org.videolan.vlc",
            "https://play.google.com/store/apps/details?id=org.videolan.vlc",
            ""
        )
    )

    if (packageName == "com.streamapp.debug") {
        players.add(
            AppInfo(
                2,
                "MPV",
                "",
                "is.xyz.mpv",
                "https://play.google.com/store/apps/details?id=is.xyz.mpv",
                ""
            )
        )
    }

    return players
}


/**
 * A null player produces an empty list and a preselected value of 0. Each Selection takes the
 * track's own index rather than its list position.
 */
fun showSubtitleTrackDialog(
    player: Player?,
    supportFragmentManager: FragmentManager
) {

    val selections = mutableListOf<Selection>()
    player?.subtitlesTrackList?.forEachIndexed { index, subtitleTrack ->
        selections.add(Selection().apply {
            text = subtitleTrack.name
            this.index = subtitleTrack.index
        })
    }

    SubtitleDialog.newInstance(
        selections,
        player?.selectedTrack ?: 0,
        {
            // A chosen index of 0 turns subtitles off, and any other index is passed to the player
            // as the track to select.
            if (it.index == 0) {
                player?.deselectSubtitle()
            } else {
                player?.setSubtitleTrack(it.index)
            }
        }
    ).show(supportFragmentManager, null)
}

/**
 * Hours are not wrapped at 24. For example, 3,725,000 ms becomes 3725 s, giving 1 h, 62 % 60 = 2
 * min and 5 s, shown as "01:02:05", and 90,000,000 ms gives "25:00:00".
 */
fun formatDuration(_millis: Long): String {
    return String.format(
        "%02d:%02d:%02d",
        _millis / 1000 / 60 / 60,
        _millis / 1000 / 60 % 60,
        _millis / 1000 % 60
    )
}

/**
 * Returns true when this view is the target itself or a direct child of it, and otherwise repeats
 * the check from the parent upward. It returns false once the chain reaches a parent that is not a
 * ViewGroup.
 */
fun View.isChildOf(view: ViewGroup): Boolean {
    if (this != view && view.indexOfChild(this) < 0) {
        val parent = parent
        return parent is ViewGroup && parent.isChildOf(view)
    }
    return true
}

/**
 * Over 200 ms the view's width shrinks from its current value to 0, while paddingView's left
 * padding grows from 0 to that width, so neighbouring content shifts to fill the space. The view
 * becomes GONE only when the width animator ends.
 */
fun View.hideWithWidthAnimation(
    paddingView: View?
) {
    val animations = mutableListOf<Animator>()
    val widthAnimatior = ValueAnimator.ofInt(this.width, 0)
    if (paddingView != null) {
        val paddingRevertAnimatior = ValueAnimator.ofInt(0, this.width)
        paddingRevertAnimatior.addUpdateListener {
            paddingView.setPadding(
                it.animatedValue as Int,
                paddingView.paddingTop,
                paddingView.paddingRight,
                paddingView.paddingBottom
            )
        }
        animations.add(paddingRevertAnimatior)
    }
    widthAnimatior.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            makeGone()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }

    })
    // Each frame writes the animated width back through layoutParams, so the view must already
    // have layout params from a parent.
    widthAnimatior.addUpdateListener {
        val params = layoutParams
        params.width = it.animatedValue as Int
        layoutParams = params
        requestLayout()
    }
    animations.add(widthAnimatior)
    AnimatorSet().apply {
        duration = 200
        playTogether(animations)
        start()
    }
}

/**
 * Reverses the hide animation: the view becomes visible when the width animator starts and grows
 * from 0 to targetWidth, while paddingView's left padding drops from targetWidth to 0. Both
 * animators share the set's duration and timing, so width plus padding stays close to targetWidth;
 * at a target of 300, a width of 120 pairs with padding near 180. onFinish is invoked with Unit
 * when the width animator ends.
 */
fun View.showWithWidthAnimation(
    targetWidth: Int,
    paddingView: View?,
    onFinish: ((Unit) -> Unit)?
) {
    val animations = mutableListOf<Animator>()
    val widthAnimatior = ValueAnimator.ofInt(0, targetWidth)
    if (paddingView != null) {
        val paddingAnimatior = ValueAnimator.ofInt(targetWidth, 0)
        paddingAnimatior.addUpdateListener {
            paddingView.setPadding(
                it.animatedValue as Int,
                paddingView.paddingTop,
                paddingView.paddingRight,
                paddingView.paddingBottom
            )
        }
        animations.add(paddingAnimatior)
    }

    widthAnimatior.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            onFinish?.invoke(Unit)
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
            makeVisible()
        }

    })
    widthAnimatior.addUpdateListener {
        val params = layoutParams
        params.width = it.animatedValue as Int
        layoutParams = params
        requestLayout()
    }
    animations.add(widthAnimatior)
    AnimatorSet().apply {
        duration = 200
        playTogether(animations)
        start()
    }
}
