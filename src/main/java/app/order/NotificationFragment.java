/*
 * Shows stored notifications in a vertical list and asks for storage permissions once the view is
 * built. onAttach creates a StockRepository from the application context, and onCreateView sets up
 * the RecyclerView, registers the fragment in AppState.notificationFragment and starts
 * loadNotifications. That load reads all documents on a background thread and passes them to the
 * UI thread, where a new NotificationAdapter replaces the current one. loadNotifications uses both
 * dataManager and recyclerView, so onAttach and the view setup must run before it.
 */
package app.order;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;

import java.util.List;

import androidx.core.app.ActivityCompat;
import adapters.NotificationAdapter;
import app.data.StockRepository;
import androidx.core.content.ContextCompat;

public class NotificationFragment extends Fragment {

    public NotificationAdapter notificationAdapter;
    public RecyclerView recyclerView;
    public StockRepository dataManager = null;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the repository exists before onCreateView starts the first load.
        dataManager = new StockRepository(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fg_notification_msg, container, false);

        recyclerView = view.findViewById(R.id.recycler_view_msg);
        // LinearLayoutManager defaults to a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        //Let's Reuse Default Animator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Published through AppState.notificationFragment before the first load starts.
        AppState.notificationFragment = this;
        // Runs only after recyclerView is assigned, because the UI-thread callback sets the
        // adapter on it.
        loadNotifications();

        ((MainActivity)getActivity()).setActionBarTitle("Notification Center");
        requestStoragePermissions();

        return  view;
    }

    public void loadNotifications(){
        // Each call starts a new task and replaces the adapter with one built from a fresh read,
        // so calling it again reloads the whole list.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                final List notifications  = dataManager.getAllDocuments();
                // The RecyclerView may only be changed on the main thread, so the list is posted
                // through AppState.mainActivity rather than returned to onPostExecute;
                // AppState.mainActivity must already be set when this runs.
                AppState.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notificationAdapter = new NotificationAdapter(notifications);
                        recyclerView.setAdapter(notificationAdapter);
                        notificationAdapter.notifyDataSetChanged();
                    }
                });
                // The task produces no result of its own; all use of the list happens in the
                // posted runnable.
                return null;
            }
        }.execute();
    }

    public final void requestStoragePermissions() {
        // Only asks when neither storage permission has been granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The user's answer arrives in the activity's onRequestPermissionsResult with this
            // request code, not in this fragment.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }
}
