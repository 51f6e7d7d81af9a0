/*
 * Lets the user pick the player's decoding mode (native, software or hardware) and stores it in
 * SettingsStore as "Native", "SoftDecoder" or "HardDecoder". The stored value picks the radio
 * button that starts checked. The save button writes the checked option back and shows a
 * confirmation toast. Child views come from an id cache that onDestroyView clears.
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
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.que.R;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerSettingsFragment extends BaseFragment {
    /**
     * Built on first use so that getContext() is read after the fragment is attached.
     */
    private final Lazy<SettingsStore> viewModel$delegate;
    private HashMap viewCache;

    public PlayerSettingsFragment() {
        viewModel$delegate = LazyKt.lazy(() -> new SettingsStore(getContext()));
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_settings, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value other than the two decoder strings, null included, shows native as checked.
        if ("SoftDecoder".equals(getViewModel().getPlayerSettings())) {
            ((RadioGroup) getView(ViewIds.rgpPlayerSettings)).check(R.id.rbSoftwareDecoder);
        } else if ("HardDecoder".equals(getViewModel().getPlayerSettings())) {
            ((RadioGroup) getView(ViewIds.rgpPlayerSettings)).check(R.id.rbHardwareDecoder);
        } else {
            ((RadioGroup) getView(ViewIds.rgpPlayerSettings)).check(R.id.rbNative);
        }

        ((Button) getView(ViewIds.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RadioGroup group = (RadioGroup) PlayerSettingsFragment.this.getView(ViewIds.rgpPlayerSettings);
                // Each branch looks the group up again; the view cache returns the same RadioGroup
                // each time, so the repeated reads are cheap.
                if (group.getCheckedRadioButtonId() == R.id.rbNative) {
                    getViewModel().setPlayerSettings("Native");
                } else {
                    RadioGroup group1 = (RadioGroup) PlayerSettingsFragment.this.getView(ViewIds.rgpPlayerSettings);
                    if (group1.getCheckedRadioButtonId() == R.id.rbSoftwareDecoder) {
                        getViewModel().setPlayerSettings("SoftDecoder");
                    } else {
                        RadioGroup group2 = (RadioGroup) PlayerSettingsFragment.this.getView(ViewIds.rgpPlayerSettings);
                        // When none of the three ids is checked, the stored setting is left as it
                        // was; the toast below runs in every case.
                        if (group2.getCheckedRadioButtonId() == R.id.rbHardwareDecoder) {
                            getViewModel().setPlayerSettings("HardDecoder");
                        }
                    }
                }

                Context context = PlayerSettingsFragment.this.getContext();
                // Throws NullPointerException if the click arrives while the fragment is detached
                // and getContext() is null.
                Objects.requireNonNull(context);
                UiUtilsKt.makeInfoToast(context, "INFO", "Changes Saved!", R.drawable.ic_info).show();
            }
        });
    }

    private final SettingsStore getViewModel() {
        return viewModel$delegate.getValue();
    }

    @Override
    public boolean isContentReady() {
        // Ready once the root view exists.
        return getView() != null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Same id-to-view cache as the player selection screen. A missing root returns null and
     * nothing is cached, and a found view is reused until clearViewCache runs.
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
