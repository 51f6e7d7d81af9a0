/*
 * Decides for a list differ whether two entries are the same item and whether they are unchanged:
 * identity is matched by id within Channel, Category, MenuItem and Movie, and content by equals.
 */
package com.brabetor.ltq.fragment;

import app.shared.data.model.Category;
import app.shared.data.model.Channel;

import core.lib.shared.menu.MenuItem;

import lib.iptv.api.model.Movie;

import kotlin.jvm.internal.Intrinsics;

import net.idik.lib.slimadapter.diff.SlimDiffCallback;

import org.jetbrains.annotations.Nullable;

public final class DiffCallback implements SlimDiffCallback {
    DiffCallback() {
    }

    @Override
    public boolean areItemsTheSame(@Nullable Object first, @Nullable Object second) {
        // Both objects must be the same one of the four types, so a Channel and a Category with
        // equal ids, or a null on either side, give false.
        if (first instanceof Channel && second instanceof Channel) {
            return ((Channel) first).getId() == ((Channel) second).getId();
        }
        if (first instanceof Category && second instanceof Category) {
            return ((Category) first).getId() == ((Category) second).getId();
        }
        if (first instanceof MenuItem && second instanceof MenuItem) {
            return ((MenuItem) first).getId() == ((MenuItem) second).getId();
        }
        if (first instanceof Movie) {
            return (second instanceof Movie) && ((Movie) first).getId() == ((Movie) second).getId();
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(@Nullable Object first, @Nullable Object second) {
        // Kotlin's areEqual is null-safe: two nulls are equal, one null is not, and otherwise
        // first.equals(second) decides.
        return Intrinsics.areEqual(first, second);
    }
}
