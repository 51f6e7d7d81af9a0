/*
 * Shows one category at a time with a scrollable list of that category's channels, for D-pad or
 * button navigation. When the view is attached to a window, it subscribes to the repository's
 * categories. Each emission stores the list, keeps or resets currentIndex, and calls
 * updateCategoryText. That method writes the category name and loads the category's channels into
 * a SlimAdapter that is built on first use. The arrow buttons and D-pad left and right step
 * currentIndex with wraparound, then repeat the same path. Each load disposes the previous
 * subscription of its kind, and detaching disposes both. Channel taps and each new channel list
 * are reported through two optional listeners.
 */
package com.brabetor.ltq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shared.data.model.Category;
import app.shared.data.model.Channel;
import app.shared.data.repository.Repository;

import com.brabetor.ltq.ViewIds;
import com.brabetor.que.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.realm.i0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.ViewInjector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaylistView extends FrameLayout {
    /**
     * Position in channels of the category on screen. It is -1 until the first categories emission
     * resets it to 0, and every channels.get call relies on it being in range.
     */
    private int currentIndex = -1;
    /**
     * Despite its name, this holds the category list; each categories emission replaces it
     * wholesale.
     */
    private List<? extends Category> channels = new ArrayList<>();
    /**
     * Builds the SlimAdapter on the first getAdapter call; the constructor shows how.
     */
    private final Lazy adapterLazy;
    /**
     * Maps view ids to views; getCachedView creates and fills it on first use.
     */
    private HashMap viewCache;
    /**
     * The live categories subscription, disposed before each reload and on detach.
     */
    private Disposable categoriesDisposable;

    @Nullable
    private Disposable channelDisposable;

    @Nullable
    private Function1<? super Channel, Unit> onChannelClickListener;

    @Nullable
    private Function1<? super Channel, Unit> onChannelSelectedListener;

    // Applies the default arguments selected by the mask bits.
    public PlaylistView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For example, the one-argument constructor passes mask 6 (bits 2 and 4), so attributeSet
        // becomes null and defStyleAttr becomes 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void loadCategories() {
        // Disposing first means a reattach leaves one subscription feeding setChannels, not two.
        Disposable disposable = this.categoriesDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Failures go to CategoryErrorLogger, which only prints them, so currentIndex and the list
        // stay as they were.
        this.categoriesDisposable = Repository.getCategories(Repository.INSTANCE, false, false, false, false, 0, 31, null).subscribe(new Consumer<i0<Category>>() {
            @Override
            public final void accept(i0<Category> results) {
                PlaylistView playlistView = PlaylistView.this;
                Intrinsics.checkNotNullExpressionValue(results, "it");
                // A refresh of the results keeps the user's category while it is still in range;
                // otherwise the first category is shown.
                PlaylistView.setChannels(playlistView, results);
                // For example, index 4 against a new list of 3 resets to 0, while index 1 is kept.
                if (playlistView.currentIndex < 0 || playlistView.currentIndex >= results.size()) {
                    PlaylistView.setCurrentIndex(PlaylistView.this, 0);
                }
                // With no categories there is nothing to show, and updateCategoryText needs one.
                if (!results.isEmpty()) {
                    PlaylistView.updateCategoryView(PlaylistView.this);
                }
            }
        }, CategoryErrorLogger.INSTANCE);
    }

    // Looks up views by id and caches them.
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is stored too, but it reads the same as a missing entry, so
        // that id is looked up again next time.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    private final SlimAdapter getAdapter() {
        return (SlimAdapter) this.adapterLazy.getValue();
    }

    private final void updateCategoryText() {
        // Needs currentIndex inside channels. Every caller moves or resets the index first and
        // skips this call when the list is empty.
        TextView textView = (TextView) getCachedView(ViewIds.txtCategory);
        if (textView != null) {
            textView.setText(this.channels.get(this.currentIndex).getName());
        }
        // Runs even when the text view is absent, so the channel list still follows the category.
        loadChannels();
    }

    @Override
    public boolean dispatchKeyEvent(@NotNull KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        // Only the key release acts, so one press steps exactly one category. Key-down events go
        // to the default dispatch.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Left and right are consumed by returning true; any other key goes to the default
        // dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            moveToPrevCategory();
            return true;
        } else if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.dispatchKeyEvent(keyEvent);
        } else {
            moveToNextCategory();
            return true;
        }
    }

    @Nullable
    public final Disposable getChannelDisposable() {
        return this.channelDisposable;
    }

    @Nullable
    public final Function1<Channel, Unit> getOnChannelClickListener() {
        return (Function1<Channel, Unit>) this.onChannelClickListener;
    }

    @Nullable
    public final Function1<Channel, Unit> getOnChannelSelectedListener() {
        return (Function1<Channel, Unit>) this.onChannelSelectedListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor no repository query is made, so the preview shows the bare layout.
        if (!isInEditMode()) {
            loadCategories();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending both subscriptions stops callbacks once the view has left the window. Reattaching
        // loads categories again and keeps currentIndex if it is still in range.
        Disposable disposable = this.categoriesDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        Disposable disposable2 = this.channelDisposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Wires the recycler view to the adapter; calling getAdapter here forces the lazy build.
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.rvChannels);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvChannels");
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        recyclerView.setLayoutManager(new CenterLinearLayoutManager(context, 1, false));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(ViewIds.rvChannels);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvChannels");
        recyclerView2.setAdapter(getAdapter());
        ((ImageButton) getCachedView(ViewIds.btnNextCategory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlaylistView.onNextCategory(PlaylistView.this);
            }
        });
        ((ImageButton) getCachedView(ViewIds.btnPrevCategory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlaylistView.onPrevCategory(PlaylistView.this);
            }
        });
    }

    public final void setChannelDisposable(@Nullable Disposable disposable) {
        this.channelDisposable = disposable;
    }

    public final void setOnChannelClickListener(@Nullable Function1<? super Channel, Unit> listener) {
        this.onChannelClickListener = listener;
    }

    public final void setOnChannelSelectedListener(@Nullable Function1<? super Channel, Unit> listener) {
        this.onChannelSelectedListener = listener;
    }

    public PlaylistView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Deferred so the adapter exists only once it is needed. It registers one row type,
        // channel_item, bound for each Channel.
        this.adapterLazy = LazyKt.lazy(new Function0<SlimAdapter>() {
            @Override
            public final SlimAdapter invoke() {
                SlimAdapter adapter = SlimAdapter.create();
                adapter.register(R.layout.channel_item, new SlimInjector<Channel>() {
                    @Override
                    public final void onInject(Channel channel, ViewInjector injector) {
                        // The number is zero-padded to four digits, so channel 7 named News gives
                        // "0007 - News".
                        String title = String.format("%04d - %s",
                                Arrays.copyOf(new Object[]{Integer.valueOf(channel.getNumber()), channel.getName()}, 2));
                        Intrinsics.checkNotNullExpressionValue(title, "java.lang.String.format(this, *args)");
                        injector.text(R.id.txtTitle, title);
                        injector.clicked(R.id.channel_item, new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // Fetched on each click, so the current listener is used rather
                                // than the one present at bind time.
                                Function1<Channel, Unit> onChannelClickListener = PlaylistView.this.getOnChannelClickListener();
                                if (onChannelClickListener != null) {
                                    onChannelClickListener.invoke(channel);
                                }
                            }
                        });
                    }
                });
                return adapter;
            }
        });
        // Puts the playlist layout's children under this view, where getCachedView finds them by
        // id.
        View.inflate(context, R.layout.playlist_view, this);
    }

    private final void loadChannels() {
        // Disposing the old query keeps a slow result from an earlier category from overwriting
        // the rows of the one now shown.
        Disposable disposable = this.channelDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Queries by the id of the category at currentIndex; errors go to ChannelErrorLogger.
        this.channelDisposable = Repository.getChannels(Repository.INSTANCE, this.channels.get(this.currentIndex).getId(), false, null, 6, null).subscribe(new Consumer<i0<Channel>>() {
            @Override
            public final void accept(i0<Channel> results) {
                // Replaces every row with the emitted list, so the previous category's channels
                // disappear.
                PlaylistView.getAdapterOf(PlaylistView.this).updateData(results);
                Function1<Channel, Unit> onChannelSelectedListener = PlaylistView.this.getOnChannelSelectedListener();
                if (onChannelSelectedListener != null && !results.isEmpty()) {
                    // The first channel is reported as selected each time results arrive; an empty
                    // category has none to report.
                    onChannelSelectedListener.invoke(results.get(0));
                }
            }
        }, ChannelErrorLogger.INSTANCE);
    }

    /**
     * Static accessors that the anonymous classes above use to reach private state and methods.
     */
    public static final void setChannels(PlaylistView playlistView, List channels) {
        playlistView.channels = channels;
    }

    public static final void setCurrentIndex(PlaylistView playlistView, int index) {
        playlistView.currentIndex = index;
    }

    public static final SlimAdapter getAdapterOf(PlaylistView playlistView) {
        return playlistView.getAdapter();
    }

    public static final void onNextCategory(PlaylistView playlistView) {
        playlistView.moveToNextCategory();
    }

    public static final void onPrevCategory(PlaylistView playlistView) {
        playlistView.moveToPrevCategory();
    }

    public static final void updateCategoryView(PlaylistView playlistView) {
        playlistView.updateCategoryText();
    }

    private final void moveToNextCategory() {
        if (!this.channels.isEmpty()) {
            // Wraps around: with 3 categories, index 2 goes to 0.
            if (this.currentIndex + 1 >= this.channels.size()) {
                this.currentIndex = 0;
            } else {
                this.currentIndex++;
            }
            updateCategoryText();
        }
    }

    private final void moveToPrevCategory() {
        if (!this.channels.isEmpty()) {
            // Wraps around: from index 0 with 3 categories, it goes to 2.
            if (this.currentIndex - 1 < 0) {
                this.currentIndex = this.channels.size() - 1;
            } else {
                this.currentIndex--;
            }
            updateCategoryText();
        }
    }

    public PlaylistView(@NotNull Context context) {
        // Mask 6 selects the defaults for both attributeSet and defStyleAttr.
        this(context, null, 0, 6, null);
    }

    public PlaylistView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        // Mask 4 keeps attributeSet and defaults only defStyleAttr, to 0.
        this(context, attributeSet, 0, 4, null);
    }
}
