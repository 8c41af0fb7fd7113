package session;

import com.google.android.gms.common.api.Status;

/**
 * Told of a failed call's status, and asked to refresh, for one signed-in user.
 */
public interface StatusCallback {
    void onStatus(Status status);

    void refresh();
}
