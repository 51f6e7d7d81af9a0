/*
 * Lets the user choose among a default player, VLC and MX, and stores the choice as a name string
 * in SettingsStore. When the view is created, the stored name decides which radio button starts
 * checked. The save button reads the checked button back. For VLC or MX it first looks up the
 * matching entry in the list from getMediaPlayers, and if that package is not installed it shows
 * an install dialog instead of saving. Child views are found through an id cache that is emptied
 * when the view is destroyed.
 */
package com.brabetor.ltq.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.brabetor.ltq.ViewIds;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.content.UiUtilsKt;
import com.brabetor.ltq.model.AppInfo;
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.que.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerSelectionFragment extends BaseFragment {
    /**
     * The store is built on the first getViewModel call rather than in the constructor, because
     * getContext() returns null until the fragment is attached.
     */
    private final Lazy<SettingsStore> viewModel$delegate;
    /**
     * Maps view ids, boxed as Integer, to views already found under the root view. It is created
     * on first use and emptied in onDestroyView.
     */
    private HashMap viewCache;

    public PlayerSelectionFragment() {
        viewModel$delegate = LazyKt.lazy(() -> new SettingsStore(getContext()));
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_selection, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any stored name other than "VLC" or "MX", including null or "Default", falls through to
        // checking the default player button.
        if ("VLC".equals(getViewModel().getPlayerName())) {
            ((RadioGroup) getView(ViewIds.rgpPlayerSelection)).check(R.id.rbVlcPlayer);
        } else if ("MX".equals(getViewModel().getPlayerName())) {
            ((RadioGroup) getView(ViewIds.rgpPlayerSelection)).check(R.id.rbMxPlayer);
        } else {
            ((RadioGroup) getView(ViewIds.rgpPlayerSelection)).check(R.id.rbDefaultPlayer);
        }

        ((Button) getView(ViewIds.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = PlayerSelectionFragment.this.getContext();
                // Stays null unless the chosen player turns out to be missing; it then holds the
                // list entry handed to the install dialog.
                AppInfo player = null;
                List players;
                if (context != null) {
                    // The player list is fetched before the checked button is read, so both the
                    // VLC and MX branches can use it. With no context the list stays null.
                    players = UiUtilsKt.getMediaPlayers(context, "");
                } else {
                    players = null;
                }

                RadioGroup group = (RadioGroup) PlayerSelectionFragment.this.getView(ViewIds.rgpPlayerSelection);
                // The default player needs no installed app, so it is saved straight away.
                if (group.getCheckedRadioButtonId() == R.id.rbDefaultPlayer) {
                    getViewModel().setPlayerName("Default");
                    Context context1 = PlayerSelectionFragment.this.getContext();
                    Objects.requireNonNull(context1);
                    UiUtilsKt.makeInfoToast(context1, "INFO", "Changes Saved!", R.drawable.ic_info).show();
                } else {
                    RadioGroup group1 = (RadioGroup) PlayerSelectionFragment.this.getView(ViewIds.rgpPlayerSelection);
                    if (group1.getCheckedRadioButtonId() == R.id.rbVlcPlayer) {
                        Context context1 = PlayerSelectionFragment.this.getContext();
                        // Without a context the install check is skipped, and VLC is saved as it
                        // is.
                        if (context1 != null) {
                            AppInfo info;
                            String packageName;
                            // VLC is taken from index 1 of the player list. A null list or entry
                            // leaves packageName null, and requireNonNull then throws
                            // NullPointerException.
                            if (players != null && (info = (AppInfo) players.get(1)) != null) {
                                packageName = info.getPackageName();
                            } else {
                                packageName = null;
                            }
                            Objects.requireNonNull(packageName);
                            // offer to install the player when it is missing
                            if (!UiUtilsKt.isAppInstalled(context1, packageName)) {
                                if (players != null) {
                                    player = (AppInfo) players.get(1);
                                }
                                Objects.requireNonNull(player);
                                UiUtilsKt.showAppInstallDialog(PlayerSelectionFragment.this, player);
                                // Returning here leaves the stored name unchanged, so the earlier
                                // choice stays in effect until the user saves again.
                                return;
                            }
                        }

                        getViewModel().setPlayerName("VLC");
                        Context context2 = PlayerSelectionFragment.this.getContext();
                        Objects.requireNonNull(context2);
                        UiUtilsKt.makeInfoToast(context2, "INFO", "Changes Saved!", R.drawable.ic_info).show();
                    } else {
                        RadioGroup group2 = (RadioGroup) PlayerSelectionFragment.this.getView(ViewIds.rgpPlayerSelection);
                        if (group2.getCheckedRadioButtonId() == R.id.rbMxPlayer) {
                            Context context1 = PlayerSelectionFragment.this.getContext();
                            if (context1 != null) {
                                AppInfo info;
                                String packageName;
                                // MX is taken from index 0 of the player list; otherwise this
                                // branch mirrors the VLC one above.
                                if (players != null && (info = (AppInfo) players.get(0)) != null) {
                                    packageName = info.getPackageName();
                                } else {
                                    packageName = null;
                                }
                                Objects.requireNonNull(packageName);
                                // offer to install the player when it is missing
                                if (!UiUtilsKt.isAppInstalled(context1, packageName)) {
                                    if (players != null) {
                                        player = (AppInfo) players.get(0);
                                    }
                                    Objects.requireNonNull(player);
                                    UiUtilsKt.showAppInstallDialog(PlayerSelectionFragment.this, player);
                                    return;
                                }
                            }

                            // Reached when MX is installed or when there was no context to check
                            // with.
                            getViewModel().setPlayerName("MX");
                            Context context2 = PlayerSelectionFragment.this.getContext();
                            Objects.requireNonNull(context2);
                            UiUtilsKt.makeInfoToast(context2, "INFO", "Changes Saved!", R.drawable.ic_info).show();
                        }
                    }
                }
            }
        });
    }

    private final SettingsStore getViewModel() {
        return viewModel$delegate.getValue();
    }

    @Override
    public boolean isContentReady() {
        // Ready as soon as the fragment has a root view; no data load is awaited.
        return getView() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache drops views of the destroyed hierarchy, so a view created later is
        // looked up afresh rather than served stale.
        clearViewCache();
    }

    /**
     * Overloads Fragment.getView() to find a child by id and remember it. If the root view is gone
     * it returns null without caching. A null from findViewById is stored, but it reads as a miss,
     * so it is looked up again on the next call.
     */
    public View getView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
