/*
 * Intro screen that plays the raw "ltq_intro" video, if the app ships one, and moves to
 * SplashActivity when it ends, or at once if the resource is missing. The video path is the lazily
 * built android.resource base plus the resource id, and views are fetched through a per-activity
 * id cache.
 */
package com.brabetor.ltq.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.brabetor.ltq.ViewIds;
import com.brabetor.que.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoSplashActivity extends BaseActivity {
    @NotNull
    private final Lazy resourceBase;
    private HashMap views;

    public VideoSplashActivity() {
        Lazy f;
        class ResourceBaseSupplier extends Lambda<String> implements Function0<String> {
        @Override
        @NotNull
        public final String invoke() {
        return "android.resource://" + getPackageName() + '/';
        }

        ResourceBaseSupplier() {
        super(0);
        }
        }

        f = LazyKt.lazy(new ResourceBaseSupplier());
        this.resourceBase = f;
    }

    /**
     * Static bridge that lets the completion listener reach the private goToSplash.
     */
    public static final void launchSplash(VideoSplashActivity activity) {
        activity.goToSplash();
    }

@Override
protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_splash);
        // getIdentifier returns 0 when no such raw resource exists, which the check below treats
        // as having no video.
        int identifier = getResources().getIdentifier("ltq_intro", "raw", getPackageName());
        if (identifier > 0) {
        VideoView videoView = (VideoView) findCachedView(ViewIds.videoView);
        if (videoView != null) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
        VideoSplashActivity.launchSplash(VideoSplashActivity.this);
        }
        });
        }
        VideoView videoView2 = (VideoView) findCachedView(ViewIds.videoView);
        if (videoView2 != null) {
        videoView2.setVideoPath(getResourceBase() + identifier);
        }
        VideoView videoView3 = (VideoView) findCachedView(ViewIds.videoView);
        if (videoView3 != null) {
        videoView3.start();
        }
        } else {
        goToSplash();
        }
        }

private final void goToSplash() {
        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // finish removes the intro from the back stack, so pressing back from SplashActivity does
        // not replay it.
        finish();
        }

/**
 * Looks up each id once per activity; a null result is stored too, but it is looked up again on
 * the next call because a null entry reads the same as a missing one.
 */
public View findCachedView(int i) {
        if (this.views == null) {
        this.views = new HashMap<>();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view == null) {
        view = findViewById(i);
        this.views.put(Integer.valueOf(i), view);
        }
        return view;
        }

@NotNull
public final String getResourceBase() {
        return (String) this.resourceBase.getValue();
        }
        }
