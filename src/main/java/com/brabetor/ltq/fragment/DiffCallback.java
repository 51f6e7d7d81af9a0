package com.brabetor.ltq.fragment;

import j.f.a.e.h_2;
import j.f.a.e.k_2;
import j.f.a.e.m_2;

import n.w.d.i_2;

import org.jetbrains.annotations.Nullable;

public final class DiffCallback implements o.a.a.a.e.a.a_2 {
    DiffCallback() {
    }

    @Override
    public boolean a(@Nullable Object first, @Nullable Object second) {
        if (first instanceof m_2 && second instanceof m_2) {
            return ((m_2) first).t0() == ((m_2) second).t0();
        }
        if (first instanceof k_2 && second instanceof k_2) {
            return ((k_2) first).q0() == ((k_2) second).q0();
        }
        if (first instanceof h_2 && second instanceof h_2) {
            return ((h_2) first).getId() == ((h_2) second).getId();
        }
        if (first instanceof j.f.a.e.c) {
            return (second instanceof j.f.a.e.c) && ((j.f.a.e.c) first).n0() == ((j.f.a.e.c) second).n0();
        }
        return false;
    }

    @Override
    public boolean b(@Nullable Object first, @Nullable Object second) {
        return i_2.a(first, second);
    }
}
