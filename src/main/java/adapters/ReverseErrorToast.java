/*
 * Runs on the UI thread when addTransaction throws in ReverseTask: it shows the exception message
 * as a short toast and closes the shared progress dialog if it is showing, leaving the list
 * unchanged.
 */
package adapters;

import android.widget.Toast;

class ReverseErrorToast implements Runnable {
  private final ReverseTask task;
  private final Exception exception;

  ReverseErrorToast(ReverseTask task, Exception exception) {
    this.task = task;
    this.exception = exception;
  }

  @Override
  public void run() {
    Toast.makeText(task.confirmListener.clickListener.adapter.activity.getBaseContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
    if (task.confirmListener.clickListener.adapter.getProgressDialog().isShowing()) {
      task.confirmListener.clickListener.adapter.getProgressDialog().dismiss();
    }
  }
}
