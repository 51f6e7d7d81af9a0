/*
 * Shows the top-level settings list as a vertical RecyclerView with dividers, one row per menu
 * item. Rows are bound by a lazily built SlimAdapter that fills in the title, the icon and a
 * subtitle from describeMenu. Clicking a row opens SettingsDetailFragment for that item's id. The
 * items come from SettingsDetailFragment's menu list, which is called with a flag saying whether
 * the HomeActivity reports itself as supported.
 */
package com.brabetor.ltq.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.ltq.ViewIds;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.model.Category;
import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.ltq.fragment.ui.SettingsDetailFragment;
import com.brabetor.ltq.view.CenterLinearLayoutManager;
import com.brabetor.ltq.view.FRecyclerView;
import com.brabetor.que.R;

import core.lib.shared.menu.MenuItem;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.ViewInjector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsFragment extends BaseFragment {
    /**
     * Built on the first getAdapter call. The adapter lives in the fragment rather than the view,
     * so the same adapter and its data are reused each time the view is created.
     */
    private final Lazy<SlimAdapter> adapter$delegate;
    private HashMap viewCache;

    public SettingsFragment() {
        // the settings store is set up lazily but never read in this screen
        LazyKt.lazy(() -> new SettingsStore(getContext()));
        adapter$delegate = LazyKt.lazy(() -> {
            SlimAdapter adapter = SlimAdapter.create();
            // Rows of type Category use the settings_item layout. Category is passed to
            // describeMenu, which takes a MenuItem, so Category must be a MenuItem subtype.
            adapter.register(R.layout.settings_item, new SlimInjector<Category>() {
                @Override
                public final void onInject(Category data, ViewInjector injector) {
                    injector.text(R.id.txtTitle, data.getTitle());
                    injector.image(R.id.imgIcon, data.getIcon());
                    injector.text(R.id.txtSubtitle, describeMenu(data));
                    // The whole row is the click target, and the item's id tells the detail screen
                    // which setting to open.
                    injector.clicked(R.id.settings_item, new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            openFragment(SettingsDetailFragment.Companion.newInstance(data.getId()), new Pair[0]);
                        }
                    });
                }
            });
            return adapter;
        });
    }

    @NotNull
    public final String describeMenu(@NotNull MenuItem menu) {
        String description = "";
        switch (menu.getId()) {
            case 1:
                description = "whether to launch app on every boot";
                break;
            case 2:
                description = "lock the sensitive content";
                break;
            case 3:
                description = "choose default recording path";
                break;
            case 4:
                description = "choose default stream format";
                break;
            case 5:
                description = "choose default time format";
                break;
            case 6:
                description = "whether to show all channels or only with epg";
                break;
            case 7:
                description = "choose default player";
                break;
            case 8:
                description = "choose default decoder etc";
                break;
            case 9:
                description = "whether to update content automatically";
                break;
            case 10:
                description = "access the restricted content";
                break;
            case 11:
                description = "Choose your favorite UI style";
                break;
            case 12:
                // This last case needs no break because the switch ends right after it.
                description = "Choose your favorite theme";
        }
        return description;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (FRecyclerView) getView(ViewIds.recyclerView);
        // 1 is the vertical orientation constant, and false keeps items in normal rather than
        // reversed order.
        recyclerView.setLayoutManager(new CenterLinearLayoutManager(getContext(), 1, false));
        ((FRecyclerView) getView(ViewIds.recyclerView)).addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // The same cached FRecyclerView is returned on every lookup, so layout manager, divider
        // and adapter all attach to one view.
        RecyclerView recyclerView1 = (FRecyclerView) getView(ViewIds.recyclerView);
        recyclerView1.setAdapter(getAdapter());
        SlimAdapter adapter = getAdapter();
        HomeActivity activity = getHomeActivity();
        // A missing HomeActivity passes false, the same as an activity whose isSupported() returns
        // false.
        adapter.updateData(SettingsDetailFragment.Companion.getMenuItems(activity != null && activity.isSupported()));
    }

    private final SlimAdapter getAdapter() {
        return adapter$delegate.getValue();
    }

    @Override
    public boolean isContentReady() {
        // Ready only once the adapter holds items rather than when the view exists; the list is
        // filled in onViewCreated.
        return getAdapter().getItemCount() > 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Caches child views by id. With no root view it returns null without storing anything, and
     * onDestroyView empties the cache so views from a destroyed hierarchy are not reused.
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
