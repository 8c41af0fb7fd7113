package com.quavero.stockmanager;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import app.order.AppState;

/**
 * Idle logout. MainActivity starts this service once, then cancels logoutTimer in onResume and
 * starts it in onStop, so the timer only runs while the main screen is in the background. When it
 * runs out, the session ends the way the sign-out menu ends it.
 */
public class LogoutService extends Service {

    /**
     * Time in the background before the session ends: 15 minutes.
     */
    public static final long LOGOUT_TIMEOUT = 15 * 60 * 1000;

    public static CountDownTimer logoutTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        logoutTimer = new CountDownTimer(LOGOUT_TIMEOUT, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // unsubscribeNotifications ends with MainActivity's signOut.
                    if (AppState.mainActivity != null) {
                        AppState.mainActivity.unsubscribeNotifications();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppState.logException(ex);
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
