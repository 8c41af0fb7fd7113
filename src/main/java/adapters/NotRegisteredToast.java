/*
 * Runs on the UI thread when ReverseTask finds no active machine: it shows a short toast and
 * closes the adapter's shared progress dialog if it is still showing.
 */
package adapters;

import android.widget.Toast;

class NotRegisteredToast implements Runnable {
  private final ReverseTask task;

  NotRegisteredToast(ReverseTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    Toast.makeText(task.confirmListener.clickListener.adapter.activity.getBaseContext(), "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show();
    if (task.confirmListener.clickListener.adapter.getProgressDialog().isShowing()) {
      task.confirmListener.clickListener.adapter.getProgressDialog().dismiss();
    }
  }
}
