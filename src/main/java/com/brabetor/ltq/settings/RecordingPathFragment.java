/*
 * Shows where recordings are saved and lets the user change it through a ClickDialogFragment. The
 * path shown is the stored RecordingPrefs value or, when none is stored, the default from
 * AppPaths. Opening the dialog needs both external storage read and write permissions. If either
 * is missing, the button requests them with code 100, and onRequestPermissionsResult opens the
 * dialog once both are granted. The dialog's callback refreshes the path shown on screen.
 */
package com.brabetor.ltq.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.brabetor.ltq.ViewIds;
import com.brabetor.ltq.content.AppPaths;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.content.UiUtilsKt;
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.ltq.dialog.BaseDialog;
import com.brabetor.ltq.ui.dialogs.ClickDialogFragment;
import com.brabetor.que.R;

import core.lib.shared.storage.prefs.RecordingPrefs;

import java.util.HashMap;
import java.util.Objects;

import kotlin.LazyKt;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecordingPathFragment extends BaseFragment {
    private HashMap viewCache;

    public RecordingPathFragment() {
        // the settings store is set up lazily but never read in this screen
        LazyKt.lazy(() -> new SettingsStore(getContext()));
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recording_path, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills in the path text before any click, so the current setting is visible at once.
        updatePath();
        ((Button) getView(ViewIds.btnChangePath)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = RecordingPathFragment.this.getContext();
                Objects.requireNonNull(context);
                // Read is checked first and write second; the dialog opens directly only when both
                // are granted, and otherwise control falls through to the request below.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Context context1 = RecordingPathFragment.this.getContext();
                    Objects.requireNonNull(context1);
                    if (ContextCompat.checkSelfPermission(context1, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // The callback ignores its argument and re-reads the stored path. It
                        // returns Unit because it implements a Kotlin function type.
                        BaseDialog dialog = ClickDialogFragment.Companion.newInstance(result -> {
                            updatePath();
                            return Unit.INSTANCE;
                        });
                        FragmentManager manager = RecordingPathFragment.this.getChildFragmentManager();
                        // Shown through the child fragment manager so the dialog belongs to this
                        // fragment; no tag is given.
                        dialog.show(manager, null);
                        return;
                    }
                }

                // Write comes first in this array and read second, so grantResults[0] and
                // grantResults[1] in the result callback follow that order.
                RecordingPathFragment.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, 100);
            }
        });
    }

    private final void updatePath() {
        TextView view = (TextView) getView(ViewIds.txtCurrentPath);
        String path = RecordingPrefs.getRecordingPath();
        // A null stored path means none has been chosen, so the default recordings directory is
        // shown instead.
        view.setText(path == null ? AppPaths.instance.getRecordingsPath() : path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        // Only the code used in the request above is handled; results for other codes are ignored.
        if (requestCode == 100) {
            // 0 is PackageManager.PERMISSION_GRANTED, and both entries must equal it. An empty
            // array, which the platform delivers when the request is cancelled, counts as denied.
            if (grantResults.length != 0 && grantResults[0] == 0 && grantResults[1] == 0) {
                BaseDialog dialog = ClickDialogFragment.Companion.newInstance(result -> {
                    updatePath();
                    return Unit.INSTANCE;
                });
                FragmentManager manager = getChildFragmentManager();
                dialog.show(manager, null);
            } else {
                Context context = getContext();
                Objects.requireNonNull(context);
                UiUtilsKt.makeInfoToast(context, "INFO", "You can not use recording feature without these permissions",
                        R.drawable.ic_info).show();
            }
        }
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
     * Same id-to-view cache: a null root gives null and nothing is stored, and found views stay
     * until onDestroyView clears them.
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
