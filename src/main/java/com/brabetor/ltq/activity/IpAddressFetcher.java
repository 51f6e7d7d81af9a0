/*
 * Performs a blocking HTTP GET on the VPN server URL from AppPaths and returns the response body
 * text. It returns an empty string when the response is unsuccessful or has no body.
 * HomeActivity.connectVpn runs it on the io scheduler and treats a blank result as no server.
 */
package com.brabetor.ltq.activity;

import com.brabetor.ltq.content.AppPaths;

import java.util.concurrent.Callable;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class IpAddressFetcher<V> implements Callable<String> {

    public static final IpAddressFetcher INSTANCE = new IpAddressFetcher<>();

    @Override
    public final String call() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder requestBuilder;
        requestBuilder = new Request.Builder();
        requestBuilder.url(AppPaths.instance.getVpnServerUrl());
        // execute blocks the calling thread and throws IOException on network failure.
        // Single.fromCallable turns that into an error for the subscriber's error consumer.
        Response response = client.newCall(requestBuilder.build()).execute();
        String result;
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                // Reading the body text consumes the body and closes it.
                String bodyText = body.string();
                if (bodyText != null) {
                    result = bodyText;
                    return result;
                }
            }
            result = "";
        } else {
            response.close();
            result = "";
        }
        return result;
    }
}
