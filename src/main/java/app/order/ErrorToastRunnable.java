/*
 * Posted to the UI thread by SaveOrdersTask when saving throws. It shows the exception's message
 * as a short toast on the search fragment's context.
 */
package app.order;

import android.widget.Toast;

public class ErrorToastRunnable implements Runnable {

    public final SaveOrdersTask saveTask;
    public final Exception error;

    public ErrorToastRunnable(SaveOrdersTask saveTask, Exception error) {
        this.saveTask = saveTask;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(saveTask.listener.fragment.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

    }
}
