/*
 * Answers connection queries by reading the active network on each call. As a receiver of
 * connectivity broadcasts, it tells listeners only when the connected flag flips. The constructor
 * registers the receiver itself, so creating an instance is enough to start getting changes.
 * connected holds the state last seen, so repeated broadcasts with no change are dropped.
 */
package com.elberex.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.elberex.core.services.network.NetworkStateListener;
import com.elberex.core.services.network.NetworkStateProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's connection, and listeners told when it comes and goes.
 */
public class NetworkStateManager extends BroadcastReceiver implements NetworkStateProvider {

    private final Context context;
    /**
     * Copy-on-write, so listeners can add or remove themselves while onReceive loops over the
     * list.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;

    public NetworkStateManager(Context context) {
        // The application context is kept, so the registration holds no activity.
        this.context = context.getApplicationContext();
        // The initial state is read before registering, so the first broadcast notifies only if it
        // differs.
        this.connected = isConnected();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // broadcasts to it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this, filter);
        }
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @Override
    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    @Override
    public boolean isConnectedMobile() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public boolean isConnectedWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isConnected();
        // Example: with connected true, a broadcast with no network sets it false and calls
        // networkUnavailable on each listener; a second such broadcast does nothing.
        if (now == connected) {
            return;
        }
        connected = now;
        for (NetworkStateListener listener : listeners) {
            if (now) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
