package com.brabetor.ltq.activity;

import j.f.a.d.c;
import j.f.a.e.l_2;

import n.w.d.j_2;

import org.jetbrains.annotations.NotNull;

/**
 * Lazy source for the app preferences whose value is the first argument of the TV guide URL.
 */
final class PrefsProvider extends j_2 implements n.w.c.a<l_2> {
    public static final PrefsProvider INSTANCE = new PrefsProvider();

    @Override
    @NotNull
    public final l_2 a() {
        return c.b_3.c();
    }

    PrefsProvider() {
        super(0);
    }
}
