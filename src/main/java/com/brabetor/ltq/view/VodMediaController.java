/*
 * Playback controls overlaid on on-demand video. User input becomes events on four RxJava
 * PublishSubjects, and the controls redraw from the calls the player makes through
 * PlayerController. Play, fast-forward and rewind clicks emit Unit, seekbar drags emit their
 * progress, and the aspect and subtitle buttons call plain callbacks. In the other direction,
 * setDuration and setPosition drive the time labels and seekbar, and onControllerStateChanged
 * swaps the play icon and loader. showInfo displays a message for 500 ms. hide, show, the loader
 * methods and the icon swaps are posted to a view's queue, while the setters change views at once.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.shared.player.Player;
import app.shared.player.PlayerController;

import com.brabetor.ltq.ViewIds;
import com.brabetor.ltq.content.UiUtilsKt;
import com.brabetor.que.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VodMediaController extends FrameLayout implements PlayerController {
    /**
     * Emits Unit on each fast-forward click. A PublishSubject reaches only observers subscribed at
     * that moment, so earlier clicks are lost.
     */
    @NotNull
    private PublishSubject<Unit> fforwardListener;
    @NotNull
    private PublishSubject<Unit> frewindListener;

    @Nullable
    private Function1<? super View, Unit> aspectClickListener;

    @Nullable
    private Function1<? super View, Unit> subtitleListener;
    private HashMap viewCache;

    @NotNull
    private PublishSubject<Unit> playPauseListener;

    @NotNull
    private PublishSubject<Integer> seekListener;

    @Nullable
    private Disposable disposable;

    // Looks up views by id and caches them.
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null reads as absent, so a missing id is looked up again on the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void hide() {
        // Posted with View.post, so the player may call it from any thread; the controls and the
        // title hide together.
        post(new Runnable() {
            @Override
            public final void run() {
                ConstraintLayout layout = (ConstraintLayout) VodMediaController.this.getCachedView(ViewIds.layoutControls);
                Intrinsics.checkNotNullExpressionValue(layout, "layoutControls");
                UiUtilsKt.makeInvisible(layout);
                TextView textView = (TextView) VodMediaController.this.getCachedView(ViewIds.txtTitle);
                Intrinsics.checkNotNullExpressionValue(textView, "txtTitle");
                UiUtilsKt.makeInvisible(textView);
            }
        });
    }

    @Override
    public void show(boolean autoHide) {
        post(new Runnable() {
            @Override
            public final void run() {
                ConstraintLayout layout = (ConstraintLayout) VodMediaController.this.getCachedView(ViewIds.layoutControls);
                Intrinsics.checkNotNullExpressionValue(layout, "layoutControls");
                // Only a hidden panel is shown and focused. Repeated show calls therefore don't
                // pull focus back to play while the user is on another control.
                if (!UiUtilsKt.isViewVisible(layout)) {
                    ConstraintLayout layout2 = (ConstraintLayout) VodMediaController.this.getCachedView(ViewIds.layoutControls);
                    Intrinsics.checkNotNullExpressionValue(layout2, "layoutControls");
                    UiUtilsKt.makeVisible(layout2);
                    TextView textView = (TextView) VodMediaController.this.getCachedView(ViewIds.txtTitle);
                    Intrinsics.checkNotNullExpressionValue(textView, "txtTitle");
                    UiUtilsKt.makeVisible(textView);
                    ((ImageView) VodMediaController.this.getCachedView(ViewIds.btnPlay)).requestFocus();
                }
            }
        });
    }

    @Nullable
    public final Function1<View, Unit> getAspectClick() {
        return (Function1<View, Unit>) this.aspectClickListener;
    }

    @Nullable
    public final Disposable getDisposable() {
        return this.disposable;
    }

    @NotNull
    public final PublishSubject<Unit> getFforwardListener() {
        return this.fforwardListener;
    }

    @NotNull
    public final PublishSubject<Unit> getFrewindListener() {
        return this.frewindListener;
    }

    @NotNull
    public final PublishSubject<Unit> getPlayPauseListener() {
        return this.playPauseListener;
    }

    @NotNull
    public final PublishSubject<Integer> getSeekListener() {
        return this.seekListener;
    }

    public final void hideInfo() {
        // Changes the view at once, unlike hideLoader, so call it on the UI thread.
        TextView textView = (TextView) getCachedView(ViewIds.txtInfo);
        Intrinsics.checkNotNullExpressionValue(textView, "txtInfo");
        UiUtilsKt.makeInvisible(textView);
    }

    /**
     * Posts to the loader's own queue rather than hiding it at once, so callers need not be on the
     * UI thread.
     */
    public void hideLoader() {
        ((ProgressBar) getCachedView(ViewIds.loader)).post(new Runnable() {
            @Override
            public final void run() {
                ProgressBar progressBar = (ProgressBar) VodMediaController.this.getCachedView(ViewIds.loader);
                Intrinsics.checkNotNullExpressionValue(progressBar, "loader");
                UiUtilsKt.makeInvisible(progressBar);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((AppCompatSeekBar) getCachedView(ViewIds.seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user emit. The setProgress calls from setPosition arrive with
                // fromUser false, so playback updates don't echo back as seeks.
                if (fromUser) {
                    // For example, with setDuration(125000) the max is 125, so dragging to the
                    // middle emits about 62.
                    VodMediaController.this.getSeekListener().onNext(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
            }
        });
        ((ImageView) getCachedView(ViewIds.btnFForward)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The getter runs at click time, so a subject swapped in by setFforwardListener
                // receives later clicks.
                VodMediaController.this.getFforwardListener().onNext(Unit.INSTANCE);
            }
        });
        ((ImageView) getCachedView(ViewIds.btnFRewind)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VodMediaController.this.getFrewindListener().onNext(Unit.INSTANCE);
            }
        });
        ((ImageView) getCachedView(ViewIds.btnPlay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Goes through the getter like the other buttons, so a replaced subject is the one
                // that emits.
                VodMediaController.this.getPlayPauseListener().onNext(Unit.INSTANCE);
            }
        });
    }

    public final void setAspectClick(@Nullable Function1<? super View, Unit> listener) {
        // A null listener removes the button's click handler; otherwise clicks call the listener
        // with the button view.
        this.aspectClickListener = listener;
        ((ImageView) getCachedView(ViewIds.btnAspect)).setOnClickListener(this.aspectClickListener == null ? null : new FunctionClickListener(this.aspectClickListener));
    }

    public final void setDisposable(@Nullable Disposable disposable) {
        this.disposable = disposable;
    }

    public final void setDuration(long duration) {
        TextView textView = (TextView) getCachedView(ViewIds.txtTotalTime);
        Intrinsics.checkNotNullExpressionValue(textView, "txtTotalTime");
        // Changes views directly, so call it on the UI thread.
        textView.setText(UiUtilsKt.formatDuration(duration));
        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) getCachedView(ViewIds.seekbar);
        Intrinsics.checkNotNullExpressionValue(appCompatSeekBar, "seekbar");
        // Integer division truncates: a duration of 125999 gives a max of 125.
        appCompatSeekBar.setMax((int) (duration / ((long) 1000)));
    }

    public final void setFforwardListener(@NotNull PublishSubject<Unit> subject) {
        // Observers of the subject being replaced get no more clicks and must subscribe to the new
        // one.
        Intrinsics.checkNotNullParameter(subject, "<set-?>");
        this.fforwardListener = subject;
    }

    public final void setFrewindListener(@NotNull PublishSubject<Unit> subject) {
        Intrinsics.checkNotNullParameter(subject, "<set-?>");
        this.frewindListener = subject;
    }

    public final void setPlayPauseListener(@NotNull PublishSubject<Unit> subject) {
        Intrinsics.checkNotNullParameter(subject, "<set-?>");
        this.playPauseListener = subject;
    }

    public final void setPosition(long position) {
        TextView textView = (TextView) getCachedView(ViewIds.txtCurrentTime);
        Intrinsics.checkNotNullExpressionValue(textView, "txtCurrentTime");
        // Uses the same scale as setDuration, so progress and max agree: 61500 of 125000 gives 61
        // of 125.
        textView.setText(UiUtilsKt.formatDuration(position));
        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) getCachedView(ViewIds.seekbar);
        Intrinsics.checkNotNullExpressionValue(appCompatSeekBar, "seekbar");
        // Because fromUser is false here, the seek listener does not fire for this update.
        appCompatSeekBar.setProgress((int) (position / ((long) 1000)));
    }

    public final void setSeekListener(@NotNull PublishSubject<Integer> subject) {
        Intrinsics.checkNotNullParameter(subject, "<set-?>");
        this.seekListener = subject;
    }

    @Override
    public void setSubTitles(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        // Changes the view directly, so call it on the UI thread.
        TextView textView = (TextView) getCachedView(ViewIds.txtSubtitles);
        Intrinsics.checkNotNullExpressionValue(textView, "txtSubtitles");
        textView.setText(str);
    }

    public final void setSubtitleList(@Nullable Function1<? super View, Unit> listener) {
        // Follows the setAspectClick pattern: null clears the subtitle button's click handler.
        this.subtitleListener = listener;
        ((ImageView) getCachedView(ViewIds.btnSubtitles)).setOnClickListener(this.subtitleListener == null ? null : new FunctionClickListener(listener));
    }

    public final void setTitle(@Nullable String str) {
        // Can be called while the controls are hidden; hide and show change only visibility, so
        // the text stays until it is replaced.
        TextView textView = (TextView) getCachedView(ViewIds.txtTitle);
        Intrinsics.checkNotNullExpressionValue(textView, "txtTitle");
        textView.setText(str);
    }

    /**
     * Shown through the loader's own queue, like hideLoader.
     */
    public void showLoader() {
        ((ProgressBar) getCachedView(ViewIds.loader)).post(new Runnable() {
            @Override
            public final void run() {
                ProgressBar progressBar = (ProgressBar) VodMediaController.this.getCachedView(ViewIds.loader);
                Intrinsics.checkNotNullExpressionValue(progressBar, "loader");
                UiUtilsKt.makeVisible(progressBar);
            }
        });
    }

    @Nullable
    public final Function1<View, Unit> getSubtitleList() {
        return (Function1<View, Unit>) this.subtitleListener;
    }

    /**
     * Each constructor creates fresh subjects before inflating, so none of the four getters
     * returns null once construction ends.
     */
    public VodMediaController(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "ctx");
        PublishSubject<Unit> fforward = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(fforward, "PublishSubject.create<Unit>()");
        this.fforwardListener = fforward;
        PublishSubject<Unit> frewind = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(frewind, "PublishSubject.create<Unit>()");
        this.frewindListener = frewind;
        PublishSubject<Unit> playPause = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(playPause, "PublishSubject.create<Unit>()");
        this.playPauseListener = playPause;
        PublishSubject<Integer> seek = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(seek, "PublishSubject.create<Int>()");
        this.seekListener = seek;
        // Inflates vod_controller into this view; onFinishInflate and getCachedView rely on its
        // ids.
        View.inflate(getContext(), R.layout.vod_controller, this);
    }

    /**
     * Same setup as the one-argument constructor, with layout attributes.
     */
    public VodMediaController(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        PublishSubject<Unit> fforward = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(fforward, "PublishSubject.create<Unit>()");
        this.fforwardListener = fforward;
        PublishSubject<Unit> frewind = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(frewind, "PublishSubject.create<Unit>()");
        this.frewindListener = frewind;
        PublishSubject<Unit> playPause = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(playPause, "PublishSubject.create<Unit>()");
        this.playPauseListener = playPause;
        PublishSubject<Integer> seek = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(seek, "PublishSubject.create<Int>()");
        this.seekListener = seek;
        View.inflate(getContext(), R.layout.vod_controller, this);
    }

    /**
     * Same setup as the one-argument constructor, with attributes and a default style.
     */
    public VodMediaController(@NotNull Context context, @NotNull AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        PublishSubject<Unit> fforward = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(fforward, "PublishSubject.create<Unit>()");
        this.fforwardListener = fforward;
        PublishSubject<Unit> frewind = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(frewind, "PublishSubject.create<Unit>()");
        this.frewindListener = frewind;
        PublishSubject<Unit> playPause = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(playPause, "PublishSubject.create<Unit>()");
        this.playPauseListener = playPause;
        PublishSubject<Integer> seek = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(seek, "PublishSubject.create<Int>()");
        this.seekListener = seek;
        View.inflate(getContext(), R.layout.vod_controller, this);
    }

    @Override
    public void onControllerStateChanged(@NotNull Player.State current, @NotNull Player.State target) {
        Intrinsics.checkNotNullParameter(current, "current");
        Intrinsics.checkNotNullParameter(target, "target");
        // PLAYING hides the loader and shows the pause icon. BUFFERING shows the loader with the
        // play icon. STOPPED, RELEASED, COMPLETED and PAUSED hide the loader and show the play
        // icon. Any other state leaves the views as they are.
        if (current == Player.State.PLAYING) {
            hideLoader();
            ((ImageView) getCachedView(ViewIds.btnPlay)).post(new Runnable() {
                @Override
                public final void run() {
                    ((ImageView) VodMediaController.this.getCachedView(ViewIds.btnPlay)).setImageResource(R.drawable.ic_pause);
                }
            });
        } else if (current == Player.State.BUFFERING) {
            showLoader();
            ((ImageView) getCachedView(ViewIds.btnPlay)).post(new Runnable() {
                @Override
                public final void run() {
                    ((ImageView) VodMediaController.this.getCachedView(ViewIds.btnPlay)).setImageResource(R.drawable.ic_play);
                }
            });
        } else if (current == Player.State.STOPPED || current == Player.State.RELEASED || current == Player.State.COMPLETED || current == Player.State.PAUSED) {
            hideLoader();
            ((ImageView) getCachedView(ViewIds.btnPlay)).post(new Runnable() {
                @Override
                public final void run() {
                    ((ImageView) VodMediaController.this.getCachedView(ViewIds.btnPlay)).setImageResource(R.drawable.ic_play);
                }
            });
        }
    }

    @Override
    public void showInfo(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "info");
        TextView textView = (TextView) getCachedView(ViewIds.txtInfo);
        Intrinsics.checkNotNullExpressionValue(textView, "txtInfo");
        // Sets the text and makes it visible directly, so call this on the UI thread.
        textView.setText(str);
        TextView textView2 = (TextView) getCachedView(ViewIds.txtInfo);
        Intrinsics.checkNotNullExpressionValue(textView2, "txtInfo");
        UiUtilsKt.makeVisible(textView2);
        // Disposing the pending timer restarts the 500 ms window: two calls 300 ms apart keep the
        // text up until 500 ms after the second.
        Disposable previous = this.disposable;
        if (previous != null) {
            previous.dispose();
        }
        // Hides the info text again after a short delay.
        this.disposable = Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long tick) {
                TextView infoView = (TextView) VodMediaController.this.getCachedView(ViewIds.txtInfo);
                Intrinsics.checkNotNullExpressionValue(infoView, "txtInfo");
                UiUtilsKt.makeInvisible(infoView);
                // By the time this runs, disposable holds this same subscription, because a newer
                // showInfo would have disposed this one before it fired.
                Disposable disposable = VodMediaController.this.getDisposable();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }, InfoTimerErrorLogger.INSTANCE);
    }
}
