package com.quavero.stockmanager;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.firebase.FirebaseApp;

/**
 * The application. It starts Firebase from the resource strings and registers
 * NetworkStateChangeReceiver for connectivity changes; a screen gets those changes by handing
 * itself to setNetworkStateListener.
 */
public class ConnectionApplication extends Application {

    private static ConnectionApplication instance;

    public static ConnectionApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        registerReceiver(new NetworkStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * One listener at a time: the last one set replaces the one before.
     */
    public void setNetworkStateListener(NetworkStateChangeReceiver.NetworkStateListener listener) {
        NetworkStateChangeReceiver.listener = listener;
    }
}
