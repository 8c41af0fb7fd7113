/*
 * Runs on the UI thread after a successful reverse. It appends the new reverse row and moves the
 * tapped row to the end, marked verified so its cancel button hides on rebind. It then refreshes
 * the list and closes both the progress dialog and the confirmation dialog.
 */
package adapters;

import app.model2.ContactRecord;

class ReverseDoneUpdate implements Runnable {
  private final ReverseTask task;
  private final ContactRecord item;

  ReverseDoneUpdate(ReverseTask task, ContactRecord item) {
    this.task = task;
    this.item = item;
  }

  @Override
  public void run() {
    final OrderDetailsAdapter2 adapter = task.confirmListener.clickListener.adapter;
    adapter.orders.add(item);

    // Move the reversed entry to the end, marked as handled
    for (int i = 0; i < adapter.orders.size(); i++) {
      // Matches by reference on firstName, not by string equality, against the tapped item's own
      // field.
      if (adapter.orders.get(i).firstName == task.confirmListener.clickListener.item.firstName) {
        adapter.orders.remove(i);
        ContactRecord original = task.confirmListener.clickListener.item;
        original.verified = true;
        adapter.orders.add(original);
      }
    }
    adapter.notifyDataSetChanged();

    if (adapter.getProgressDialog().isShowing()) {
      adapter.getProgressDialog().dismiss();
    }

    task.dialog.dismiss();
  }
}
