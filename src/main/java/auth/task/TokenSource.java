/*
 * Contract for supplying a token either as a Task or directly, plus registering listeners.
 */
package auth.task;

import com.google.android.gms.tasks.Task;

public interface TokenSource {

    Task<String> getTokenTask();
    String getToken();
    void addListener(TokenListener tokenListener);

    interface TokenListener {
    }
}
