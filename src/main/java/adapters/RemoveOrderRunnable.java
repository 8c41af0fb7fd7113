package adapters;

// Runnable to remove order from the list and update RecyclerView
public class RemoveOrderRunnable implements Runnable {
    public final DeleteOrderTask task;
    public final int position;

    public RemoveOrderRunnable(DeleteOrderTask task, int position) {
        this.task = task;
        this.position = position;
    }

    /**
     * position is an int, so remove(int) drops by index and not by object; it must still be a
     * valid index in the list.
     */
    @Override
    public void run() {
        // Remove the order at the specified position
        task.confirm.listener.adapter.orders.remove(position);
        // Notify the adapter that the data set has changed
        task.confirm.listener.adapter.notifyDataSetChanged();
    }
}
