/*
 * Lists the orders of the active machine in a RecyclerView and shows a progress dialog while they
 * load. onAttach creates the StockRepository and requests storage permissions; onCreateView
 * registers the fragment in AppState.ordersFragment, resets orders, sets up the list and starts a
 * LoadOrdersTask. The task looks up the active machine on a background thread and fetches its
 * sorted orders into the shared orders field. onPostExecute then closes the dialog and binds a new
 * OrdersAdapter built from that field, not from the task's return value.
 */
package app.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import adapters.OrdersAdapter;
import app.data.MachineInfo;
import app.data.StockRepository;
import app.model2.ProductRecord;
import androidx.core.content.ContextCompat;

public class OrdersFragment extends Fragment {
    public RecyclerView recyclerView;
    public OrdersAdapter orderAdapter;
    public StockRepository dataManager = null;
    /**
     * Shared between the background task, which writes it, and onPostExecute, which decides from
     * it what to show.
     */
    public List<MachineInfo> orders = null;
    /**
     * Holds the most recently started load; each view creation replaces it with a new task.
     */
    public LoadOrdersTask loadTask = null;

    public OrdersFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so dataManager exists before onCreateView starts the task.
        dataManager = new StockRepository(getActivity().getApplicationContext());
        // Request permission if necessary
        requestStoragePermissions();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Publishes this fragment through AppState.ordersFragment, reassigned on every view creation.
        AppState.ordersFragment = this;
        // A fresh empty list on each view creation; if no machine is found, it stays empty and
        // onPostExecute binds it as an empty list.
        orders = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        //Let's Reuse Default Animator
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((MainActivity) getActivity()).setActionBarTitle("Orders Management");
        // Load the orders in the background
        loadTask = new LoadOrdersTask();
        // AsyncTask runs onPreExecute on the calling thread, so the dialog is showing before the
        // background query starts.
        loadTask.execute();

        return view;
    }

    public class LoadOrdersTask extends AsyncTask<String, String, List<MachineInfo>> {
        /**
         * Built when the task is constructed, from the fragment's activity at that moment, so the
         * task must be created while the fragment is attached.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        public List<MachineInfo> doInBackground(String... temp) {
            try {
                // This runs off the main thread, so the toast for a missing machine has to be
                // posted to the UI thread.
                ProductRecord machine = dataManager.getActiveMachine(getActivity());
                if (machine == null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity().getBaseContext(), "Machine Not Registred Or Approved", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }
                // Stored in the field as well as returned, because onPostExecute reads the field.
                orders = dataManager.getOrdersSorted(machine.getCode());
                return orders;
            } catch (Exception ex) {
                // A failed lookup is only logged; orders keeps its previous value, for example the
                // empty list from onCreateView.
                AppState.logException(ex);
            }

            return null;
        }

        @Override
        @SuppressLint("NewApi")
        public void onPostExecute(List<MachineInfo> result) {
            try {
                // Dismisses only a dialog that is still on screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null from getOrdersSorted leaves the current adapter in place, while an empty
                // list is bound and shows no rows.
                if (orders != null) {
                    orderAdapter = new OrdersAdapter(getActivity(), orders);
                    recyclerView.setAdapter(orderAdapter);
                    orderAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                // Failures while binding are logged instead of thrown, so they do not reach the
                // main thread's caller.
                AppState.logException(ex);
            }
        }

        @Override
        public void onPreExecute() {

            progressDialog.setMessage("Searching...");
            progressDialog.show();
        }
    }

    public final void requestStoragePermissions() {
        // Only asks when neither storage permission has been granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // As in NotificationFragment, the result goes to the activity's permission callback
            // with this request code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
