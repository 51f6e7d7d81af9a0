/*
 * Base for child screens. getParentTabs returns the parent fragment only when it is a
 * BaseMenuFragment, and null otherwise. Readiness defaults to the view existing, and subclasses
 * that load data can override it.
 */
package com.brabetor.ltq.fragment.tab;

import androidx.fragment.app.Fragment;

import com.brabetor.ltq.fragment.BaseFragment;
import com.brabetor.ltq.fragment.BaseMenuFragment;

import org.jetbrains.annotations.Nullable;

/**
 * A screen shown inside the menu's content area.
 */
public abstract class TabChildFragment extends BaseFragment {
    @Nullable
    public BaseMenuFragment getParentTabs() {
        Fragment parent = getParentFragment();
        return parent instanceof BaseMenuFragment ? (BaseMenuFragment) parent : null;
    }

    @Override
    public boolean isContentReady() {
        return getView() != null;
    }
}
