package com.seldatra.sharemoneybook.common.manager;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient every server request goes through and the Picasso instance that
 * loads thumbnails and item images, so connections and caches are shared.
 */
public class NetworkManager {
    private static volatile NetworkManager instance;

    private final OkHttpClient client;
    private Picasso picasso;

    private NetworkManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public synchronized Picasso getPicasso() {
        if (picasso == null) {
            picasso = Picasso.with(GlobalApplication.getGlobalApplicationContext());
        }
        return picasso;
    }
}
