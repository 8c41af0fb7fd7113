package auth.task;

import tasks.PendingTask;

public interface TokenSource {

    PendingTask<String> getTokenTask();
    String getToken();
    void addListener(TokenListener tokenListener);

    /**
     * Declares no methods and serves only as the type accepted by addListener.
     */
    interface TokenListener {
    }
}
