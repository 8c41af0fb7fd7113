/*
 * Binds each MachineInfo's order header and transaction count into a row and wires the row's
 * buttons to dialogs, background tasks and fragment navigation. Refresh and export share one flow:
 * a confirmation dialog, a connectivity check, then an AsyncTask that sends data through
 * AppState.getServiceLib off the UI thread and shows its result string in a Toast. Details and
 * delete are handled by separate listener classes that reach back into the public fields activity,
 * orderRepository, alertDialog and orders. The repository and the resend flag are set when a
 * holder is created, so both are in place before the first bind.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.R;

import java.io.IOException;
import java.util.List;

import app.data.MachineInfo;
import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.StockTransaction;
import app.order.AppState;
import app.order.B2bTransferFragment;
import app.order.CustomerOrderFragment;
import app.order.PhysicalCountFragment;

/**
 * Lists orders with per-row actions: export, resend, collect, details and delete. Button
 * visibility depends on order status, order type, the resend preference and the permission ids in
 * AppState.claims.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    /**
     * Each entry pairs an OrderHeader with its transaction count. RemoveOrderRunnable and
     * ExportOrderTask change entries in place and then call notifyDataSetChanged.
     */
    public List<MachineInfo> orders;
    /**
     * One details dialog for the whole adapter: DetailsClickListener replaces it on each Details
     * click, and DismissClickListener and ShowDetailsRunnable act on whatever it holds at that
     * moment.
     */
    public AlertDialog alertDialog;
    public Activity activity;

    public String TAG = "ORDERS_TAG";
    /**
     * Stays null until the first OrderViewHolder is built, and each new holder replaces it with a
     * new StockRepository; button handlers exist only on bound rows, so they see it set.
     */
    public StockRepository orderRepository = null;
    /**
     * Read from the RESEND_ORDERS_KEY preference in each holder's constructor; it decides whether
     * the refresh button is visible.
     */
    public boolean resendOrders = false;

    public OrdersAdapter(Activity activity,List<MachineInfo> orders) {
        this.activity = activity;
        this.orders = orders;
        this.alertDialog = null;
    }

    @Override
    public void onBindViewHolder( OrderViewHolder holder, int position) {
        try {
            OrderHeader order = this.orders.get(position).order;
            holder.fileName.setText(order.getName());
            holder.createdBy.setText("Created By: " + order.getCreatedByUserName());
            holder.updatedBy.setText("Updated By: " + order.getUpdatedByUserName());
            holder.creationDate.setText("Creation Date: " + DateFormats.formatDateTime(order.getCreatedAt()));
            holder.status.setText("Status: " + order.getStatus().toString());
            holder.orderType.setText("Type: " + order.getOrderType().toString());
            holder.trxCount.setText("Transaction Count: "+orders.get(position).transactionCount);
            // Status decides the export and details buttons. Exported hides export and shows
            // details in the exportedOrder colour. Created hides both. Any other status shows
            // both. The status colour is set in every branch because recycled holders keep their
            // old colour.
            if(order.getStatus() == OrderStatus.Exported){
                int color = activity.getResources().getColor(R.color.exportedOrder,null);
                holder.status.setTextColor(color);
                holder.exportButton.setVisibility(View.GONE);
                holder.detailsButton.setVisibility(View.VISIBLE);
            }else if(order.getStatus() == OrderStatus.Created){
                holder.exportButton.setVisibility(View.GONE);
                holder.detailsButton.setVisibility(View.GONE);
                holder.status.setTextColor(Color.BLACK);
            }
            else{
                holder.status.setTextColor(Color.BLACK);
                holder.exportButton.setVisibility(View.VISIBLE);
                holder.detailsButton.setVisibility(View.VISIBLE);
            }

            // Collect is hidden for AUTOMATIC, B2ALL and WareHouse orders and for any exported
            // order; for example, a B2B order with status Created shows it, unless the claims
            // check below hides it again.
            if(order.getOrderType() == OrderType.AUTOMATIC || order.getOrderType() == OrderType.B2ALL || order.getOrderType() == OrderType.WareHouse || order.getStatus() == OrderStatus.Exported)
            {
                holder.collectButton.setVisibility(View.GONE);
            }
            else
            {
                holder.collectButton.setVisibility(View.VISIBLE);
            }
            // The handler captures this bind's order, so a tap always acts on the order that was
            // bound when the listener was set.
            holder.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppState.mainActivity);
                    builder.setTitle(R.string.refreshSingle_Alert);
                    builder.setMessage(R.string.refreshSingle_confirm);
                    builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getActiveNetworkInfo returns null when there is no network, so both
                            // the null check and isConnected are needed before starting the task.
                            ConnectivityManager connectivityManager = (ConnectivityManager) AppState.mainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                // Parameters are passed as name, uuid and machineId; the task
                                // reads only params[1], the uuid.
                                new ResendOrderTask().execute(order.getName(), order.getUuid(),order.getMachineId());
                            }else{
                                Toast.makeText(AppState.mainActivity,"Cannot refresh order in offline mode",Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            });

            holder.exportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppState.mainActivity);
                    builder.setTitle(R.string.exportSingle_Alert);
                    builder.setMessage(R.string.exportSingle_confirm);
                    builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same connectivity check as refresh: offline taps only show a Toast
                            // and the order is left untouched.
                            ConnectivityManager connectivityManager = (ConnectivityManager) AppState.mainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                new ExportOrderTask().execute(order.getName(), order.getUuid(),order.getMachineId());
                            }else{
                                Toast.makeText(AppState.mainActivity,"Cannot export order in offline mode",Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            });
            holder.collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The uuid is passed to the fragment under the key "fileId". Only B2B,
                    // Physical_Count and Customer_Order orders open a fragment; any other type
                    // that shows the button does nothing on tap.
                    Bundle args = new Bundle();

                    args.putString("fileId",order.getUuid());

                    if(order.getOrderType() == OrderType.B2B)
                    {
                        B2bTransferFragment b2bFragment = new B2bTransferFragment();
                        AppState.mainActivity.showFragment(b2bFragment, args);
                    }
                    else if(order.getOrderType() == OrderType.Physical_Count)
                    {
                        PhysicalCountFragment physicalFragment = new PhysicalCountFragment();
                        AppState.mainActivity.showFragment(physicalFragment, args);
                    }
                    else if(order.getOrderType() == OrderType.Customer_Order)
                    {
                        CustomerOrderFragment customerOrderFragment = new CustomerOrderFragment();
                        AppState.mainActivity.showFragment(customerOrderFragment, args);
                    }
                }
            });
            // Both listeners capture this bind's order; the delete listener also keeps the bind
            // position, which is later used to remove the row.
            holder.detailsButton.setOnClickListener(new DetailsClickListener(this,order));
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, order, position));
            // The delete button gets a listener but is then hidden on every row.
            holder.deleteButton.setVisibility(View.GONE);

            if(resendOrders) {
                holder.refreshButton.setVisibility(View.VISIBLE);
            }else{
                holder.refreshButton.setVisibility(View.GONE);
            }

            // The claims checks run after the status and type rules, so they can only hide a
            // button those rules showed. When claims is null, neither restriction applies.
            // Example: a B2B order whose status is neither Created nor Exported, with claims
            // lacking "canExportOrders", hides export but keeps collect.
            if(AppState.claims != null)
            {
                if (!AppState.claims.contains("canExportOrders"))
                {
                    holder.exportButton.setVisibility(View.GONE);
                }
            }

            if(AppState.claims != null)
            {
                if (!AppState.claims.contains("canCreateSingleOrders"))
                {
                    holder.collectButton.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // The stack trace is printed and the exception is rethrown, so a bind failure still
            // reaches RecyclerView.
            e.printStackTrace();
            throw e;
        }
    }



    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout for each order
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_list_row, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    // ViewHolder for each item in the list
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName, creationDate, status, createdBy, updatedBy, orderType,trxCount;
        public ImageButton exportButton, detailsButton, deleteButton, collectButton, refreshButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // Each holder creates a new StockRepository and overwrites the shared field; tasks and
            // listeners use whichever one was set last.
            orderRepository = new StockRepository(activity.getApplicationContext());
            fileName = itemView.findViewById(R.id.FileName);
            creationDate = itemView.findViewById(R.id.CreationDate);
            status = itemView.findViewById(R.id.Status);
            createdBy = itemView.findViewById(R.id.CreatedBy);
            updatedBy = itemView.findViewById(R.id.UpdatedBy);
            orderType = itemView.findViewById(R.id.OrderType);
            exportButton = itemView.findViewById(R.id.btn_Export);
            detailsButton = itemView.findViewById(R.id.btn_view_details);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            collectButton = itemView.findViewById(R.id.btn_collectsingle);
            refreshButton = itemView.findViewById(R.id.btn_refresh_orders);
            trxCount = itemView.findViewById(R.id.trxCount);
            // The preference is read per holder, so a change affects only holders created after
            // it.
            SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(AppState.mainActivity);
            resendOrders = myPreference.getBoolean("RESEND_ORDERS_KEY",false);
        }
    }


    /**
     * Exports one order: it sends the header if it was never sent online, sends each unsent
     * transaction of the current tenant, then asks the repository to mark the order exported. The
     * result string is shown as a Toast.
     */
    public class ExportOrderTask extends AsyncTask<String, String, String> {
        /**
         * Created with the task; shown in onPreExecute before the background work starts and
         * dismissed in onPostExecute on the UI thread.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(activity);
        public String orderId = "";
        @Override
        public String doInBackground(String... params) {

            String id = params[1];
            orderId = id;

            OrderHeader order = orderRepository.getOrder(id);

            // Every return value here becomes the Toast text; only the exact string "success"
            // changes the list.
            if (order == null) {
                return  "Invalid Order Id";
            }

            // A header already sent online is not sent again; an IOException ends the task with
            // its message, and no transactions are sent.
            if (!order.isSentOnline()) {
                try {
                    AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddOrder(order);
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }

            List<StockTransaction> unExported = orderRepository.getTransactions(orderId);
            // An order with no local transactions returns FAILURE and is never marked exported,
            // even though its header may have just been sent.
            if (unExported == null || unExported.size()==0 ) {
                return "FAILURE";
            }else{
                // Only transactions still unsent for AppState.tenantId and this order go out. The
                // first IOException stops the loop, so the later ones stay unsent and exportOrder
                // is not called.
                List<StockTransaction> exportTrx = orderRepository.db.transactionDao().findUnsentByTenantAndOrder(AppState.tenantId,order.getUuid());
                if(exportTrx != null && exportTrx.size() > 0){
                    if (exportTrx != null && exportTrx.size() > 0) {
                        for (int i = 0; i < exportTrx.size(); i++) {
                            try {
                                AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddTransaction(exportTrx.get(i));
                            } catch (IOException e) {
                                e.printStackTrace();
                                return e.getMessage();
                            }
                        }
                    }
                }
                // The repository's string is returned as is; any value other than "success" leaves
                // the row's status unchanged.
                String result = orderRepository.exportOrder(order, AppState.userSession.getUserId(), AppState.userSession.getUserName());
                return result;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            if(result.equals("success")){
                // The in-memory header is marked Exported, so the rebind hides export and collect
                // without reloading the orders from the repository.
                for (MachineInfo e:orders) {
                    if(e.order.getUuid()==orderId){
                        e.order.setStatus(OrderStatus.Exported);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Exporting order...");
            progressDialog.show();
        }
    }
    /**
     * Re-sends an order and all its local transactions without changing its local status. Unlike
     * export, the header is always sent, even for sentOnline orders.
     */
    public class ResendOrderTask extends AsyncTask<String, String, String> {
        /**
         * Created with the task; shown before the background work and dismissed when the result
         * arrives.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(activity);
        public  String orderId = "";
        @Override
        public String doInBackground(String... params) {

            String id = params[1];
            orderId = id;

            OrderHeader order = orderRepository.getOrder(id);

            if (order == null) {
                return  "Invalid Order Id";
            }

            // An IOException here ends the task before any transaction is sent.
            try {
                AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddOrder(order);
            } catch (IOException e) {
                e.printStackTrace();
                return e.getMessage();
            }

            // All local transactions of the order are sent, not only the unsent ones; an order
            // with none returns FAILURE.
            List<StockTransaction> unExported = orderRepository.getTransactions(orderId);
            if (unExported == null || unExported.size()==0 ) {
                return "FAILURE";
            }else{
                // The first IOException stops the loop; transactions sent before it stay sent.
                for (int i=0;i<unExported.size();i++){
                    try {
                        AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddTransaction(unExported.get(i));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return e.getMessage();
                    }
                }
                // Nothing local changes on success, so the list is not refreshed.
                return "success";
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage("Resending order ...");
            progressDialog.show();
        }
    }
}
