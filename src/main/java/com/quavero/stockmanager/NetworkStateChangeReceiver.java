/*
 * Keeps AppState.online in step with the device's connectivity on each broadcast, then tells the
 * one registered listener, if any, the new state.
 */
package com.quavero.stockmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.order.AppState;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		AppState.online = connected;

		// The static field is copied to a local first, so clearing it between the null check and
		// the call cannot cause a NullPointerException.
		NetworkStateListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onNetworkStateChanged(connected);
		}
	}

	public interface NetworkStateListener {
		void onNetworkStateChanged(boolean isConnected);
	}

	public static NetworkStateListener listener;
}
