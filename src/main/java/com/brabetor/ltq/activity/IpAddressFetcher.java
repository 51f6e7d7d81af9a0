package com.brabetor.ltq.activity;

import com.brabetor.ltq.content.AppPaths;

import java.util.concurrent.Callable;

import p.b0;
import p.d0;
import p.e0;
import p.z;

/**
 * Fetches the VPN server address as plain text from the configured URL with a blocking call; it
 * must run off the main thread.
 */
final class IpAddressFetcher<V> implements Callable<String> {

    public static final IpAddressFetcher INSTANCE = new IpAddressFetcher<>();

    @Override
    public final String call() {
        z client = new z.a().a();
        b0.a requestBuilder;
        requestBuilder = new b0.a();
        requestBuilder.b(AppPaths.companion.getVpnServerUrl());
        d0 response = client.a(requestBuilder.a()).d();
        String result;
        // Any non-success status or a missing body gives an empty string, which connectVpn
        // ignores.
        if (response.o()) {
            e0 body = response.a();
            if (body != null) {
                String bodyText = body.l();
                if (bodyText != null) {
                    result = bodyText;
                    return result;
                }
            }
            result = "";
        } else {
            result = "";
        }
        return result;
    }
}
