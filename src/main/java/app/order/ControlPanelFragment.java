/*
 * Builds the control panel screen by inflating the options layout, showing the signed-in user and
 * the assigned branch if there is one, and hiding any feature row whose permission string is
 * absent from AppState.claims. The warehouse, transfer, count, price and customer order taps each
 * go through an onXClick handler to a showX method. That method reads the shared AppState fields
 * activeMachine, currentBranch and the branch lists, then refuses with a toast, opens the feature
 * directly for the machine's own branch, or shows a dialog where a branch is picked. A confirmed
 * choice is packed into a Bundle of branch labels and codes and passed to
 * AppState.mainActivity.showFragment. Settings starts a separate activity, and fast load starts a
 * background task.
 */
package app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.abdeveloper.library.MultiSelectDialog;
import com.google.android.material.snackbar.Snackbar;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.StockSettingsActivity;

import app.data.BranchType;
import app.data.OrderType;
import app.fastload.FastLoadTask;

import java.util.ArrayList;

/**
 * This is the main menu of features. Each feature has a row layout and an image button, and both
 * are wired to the same handler, so tapping either opens the same flow. Rows are hidden by
 * permission strings found in AppState.claims.
 */
public class ControlPanelFragment extends Fragment {

    /**
     * Image buttons that sit inside the feature rows. Each one gets the same click handler as its
     * row in onCreateView.
     */
    public ImageButton warehouseCtrl;
    public ImageButton transferB2b;
    public ImageButton transferB2All;
    public ImageButton physicalCount;
    public ImageButton priceChecker;
    public ImageButton customerOrder;
    public ImageButton settings;
    /**
     * Header labels for the signed-in user and the assigned branch, filled once when the view is
     * created.
     */
    public TextView loggedInUser;
    public TextView assignedBranch;
    /**
     * Row containers for each feature. Their visibility is what the claims check switches on and
     * off.
     */
    public LinearLayout wareHouseControlLayout;
    public LinearLayout b2bLayout;
    public LinearLayout b2allLayout;
    public LinearLayout physicalLayout;
    public LinearLayout priceLayout;
    public LinearLayout customerOrderLayout;
    public LinearLayout settingsLayout;
    public LinearLayout fastLoadLayout;
    /**
     * Fast load button. It and its row both start a new FastLoadTask rather than opening a dialog.
     */
    public ImageButton fastLoad;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself. Steps run in order: find views, fill labels, wire handlers, set the title, then
     * apply claims. AppState.userSession must be non-null here, since getUserName is called on it
     * without a check. When AppState.claims is null, the whole visibility block is skipped, so
     * every row keeps the visibility declared in the options layout.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.options, container, false);


        // Every id here must exist in the options layout. findViewById returns null for a missing
        // id, and the setOnClickListener calls below would then throw while the view is being
        // created.
        fastLoadLayout    = view.findViewById(R.id.fastLoadLayout);
        fastLoad            = view.findViewById(R.id.fastLoad);
        settingsLayout      = view.findViewById(R.id.settingsLayout);
        customerOrderLayout = view.findViewById(R.id.customerOrderLayout);
        priceLayout         = view.findViewById(R.id.priceLayout);
        physicalLayout      = view.findViewById(R.id.physicalLayout);
        b2allLayout         = view.findViewById(R.id.b2allLayout);
        b2bLayout           = view.findViewById(R.id.b2bLayout);
        wareHouseControlLayout    = view.findViewById(R.id.wareHouseControlLayout);

        warehouseCtrl    = view.findViewById(R.id.warehouse_ctrl);
        transferB2b      = view.findViewById(R.id.transfer_b2b);
        transferB2All    = view.findViewById(R.id.transfer_b2All);
        physicalCount    = view.findViewById(R.id.physical_count);
        priceChecker     = view.findViewById(R.id.price_checker);
        customerOrder    = view.findViewById(R.id.customer_order);
        settings         = view.findViewById(R.id.settings);

        loggedInUser    = view.findViewById(R.id.logged_in_user);
        assignedBranch  = view.findViewById(R.id.assigned_Branch);

        // The label is built by plain concatenation. For example, a user name "clerk1" shows as
        // "User: clerk1".
        loggedInUser.setText("User"+": "+ AppState.userSession.getUserName());
        // The branch line appears only when currentBranch is set. For example, a branch labelled
        // "North" shows "Assigned Branch: North". Without a branch the line is GONE rather than
        // INVISIBLE, so it takes no space in the header.
        if (AppState.currentBranch!=null){
            assignedBranch.setText("Assigned Branch"+": "+AppState.currentBranch.getLabel());
            assignedBranch.setVisibility(View.VISIBLE);
        }
        else {
            assignedBranch.setVisibility(View.GONE);
        }

        //handle the settings button click listener
        settingsLayout.setOnClickListener(this::onSettingsClick);
        settings.setOnClickListener(this::onSettingsClick);


        //handle the customer order button click listener
        customerOrderLayout.setOnClickListener(this::onCustomerOrderClick);
        customerOrder.setOnClickListener(this::onCustomerOrderClick);

        //handle the warehouse button click listener
        wareHouseControlLayout.setOnClickListener(this::onWareHouseClick);
        warehouseCtrl.setOnClickListener(this::onWareHouseClick);

        //handle the b2b button click listener
        b2bLayout.setOnClickListener(this::onB2bClick);
        transferB2b.setOnClickListener(this::onB2bClick);
        // transferB2All is wired here, ahead of its row's comment, and leads to the same
        // onB2allClick handler as b2allLayout.
        transferB2All.setOnClickListener(this::onB2allClick);
        //handle the b2all button click listener
        b2allLayout.setOnClickListener(this::onB2allClick);
        //handle the physical count button listener
        physicalLayout.setOnClickListener(this::onPhysicalCountClick);
        physicalCount.setOnClickListener(this::onPhysicalCountClick);
        //handle the price button click listener
        priceLayout.setOnClickListener(this::onPriceCheckerClick);
        priceChecker.setOnClickListener(this::onPriceCheckerClick);


        ((MainActivity) getActivity()).setActionBarTitle("Control Panel");

        // Each tap creates and runs a new FastLoadTask. Nothing stops repeated taps from
        // starting imports that overlap.
        fastLoad.setOnClickListener(v -> new FastLoadTask().execute());
        fastLoadLayout.setOnClickListener(v -> new FastLoadTask().execute());

        //hide unavailable features
        if (AppState.claims!=null){

            //check the availability of warehouse control
            if (AppState.claims.contains("canControlWareHouse")){
                // Each row is set explicitly to VISIBLE or GONE, never left alone, so rebuilding
                // this view after the claims change shows exactly the new set of features.
                wareHouseControlLayout.setVisibility(View.VISIBLE);
            }
            else {
                wareHouseControlLayout.setVisibility(View.GONE);
            }

            //check the availability of b2b transfer
            if (AppState.claims.contains("canTransferB2B")){
                b2bLayout.setVisibility(View.VISIBLE);
            }
            else {
                b2bLayout.setVisibility(View.GONE);
            }

            //check the availability of branch to all branches transfer
            if (AppState.claims.contains("canTransferB2ALL")){
                b2allLayout.setVisibility(View.VISIBLE);
            }
            else {
                b2allLayout.setVisibility(View.GONE);
            }
            //check the availability of physical count
            if (AppState.claims.contains("canUsePhysicalCount")){
                physicalLayout.setVisibility(View.VISIBLE);
            }
            else {
                physicalLayout.setVisibility(View.GONE);
            }
            //check the availability of viewing prices
            if (AppState.claims.contains("canViewPrices")){
                priceLayout.setVisibility(View.VISIBLE);
            }
            else {
                priceLayout.setVisibility(View.GONE);
            }

            //check the availability of customer order
            if (AppState.claims.contains("canUseCustomerOrder")){
                customerOrderLayout.setVisibility(View.VISIBLE);
            }
            else {
                customerOrderLayout.setVisibility(View.GONE);
            }
            //check the availability of managing settings
            if (AppState.claims.contains("canManageSettings")){
                settingsLayout.setVisibility(View.VISIBLE);
            }
            else {
                settingsLayout.setVisibility(View.GONE);
            }
            //check the availability of fast load (subscription management)
            if (AppState.claims.contains("canManageSubscription")){
                fastLoadLayout.setVisibility(View.VISIBLE);
            }
            else {
                fastLoadLayout.setVisibility(View.GONE);
            }
        }
        // The returned view is what getView() gives back later. Every dialog uses it as the anchor
        // for its validation snackbars.
        return view;
    }

    /**
     * Opens the new customer order dialog. Unlike the transfer flows, the branch category is not
     * checked here, so an assigned machine of any category gets its own branch fixed as the
     * source. Confirming needs a customer name and a branch, then opens CustomerOrderFragment.
     * Exceptions raised while the dialog is being built are caught and shown as a toast.
     */
    public final void showCustomerOrderDialog() {
        try {
            // The view is inflated with no parent because the dialog hosts it through setView. As
            // a result, layout parameters on the root element of new_customer_order are not
            // applied.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_customer_order, null);

            EditText customerNameEdit = view.findViewById(R.id.customerName);
            EditText fromBranchEdit = view.findViewById(R.id.fromBranch);
            Button selectFromBranchButton = view.findViewById(R.id.select_From_Branch);

            // A machine is treated as assigned when both AppState objects exist and the machine
            // code is non-empty. For example, code "M01" with currentBranch "North" puts "North"
            // in the field and disables the picker. If the code is null or empty,
            // TextUtils.isEmpty is true and the picker path runs even when currentBranch is set.
            if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                fromBranchEdit.setText(AppState.currentBranch.getLabel());
                selectFromBranchButton.setEnabled(false);
            }
            else {
                // The picker listener is only installed on the unassigned path. On the assigned
                // path the button is disabled and has no listener at all.
                selectFromBranchButton.setOnClickListener(v -> {
                    try{
                        // Minimum and maximum limits of 1 mean exactly one branch name comes back,
                        // so selectedNames.get(0) is that choice. The list offered here is
                        // branchModels.
                        new MultiSelectDialog()
                                .title(getResources().getString(R.string.multi_select_branches))
                                .titleSize(25)
                                .positiveText("Done")
                                .negativeText("Cancel")
                                .setMinSelectionLimit(1)
                                .setMaxSelectionLimit(1)
                                .multiSelectList(AppState.branchModels)
                                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                    @Override
                                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                        fromBranchEdit.setText(selectedNames.get(0));
                                    }

                                    // Cancelling the picker leaves the field holding whatever it
                                    // showed before, whether that is empty or an earlier pick.
                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                    }catch (Exception exception){
                        // This catch is needed inside the lambda because the click fires after
                        // showCustomerOrderDialog has returned. The outer try no longer covers
                        // code that runs from a listener.
                        exception.printStackTrace();
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The dialog is created before the yes and no listeners are attached, because both
            // listeners capture it in order to dismiss it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.create();
            dialog.setView(view);
            //when click yes button the process continue
            view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order and only the first missing value is reported. The dialog
                    // stays open because dismiss is reached only on the success branch. The
                    // snackbar is made on the fragment's view, not the dialog's.
                    if (TextUtils.isEmpty(customerNameEdit.getText())) {
                        Snackbar.make(getView(), "Please Enter File Name", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    } else if (TextUtils.isEmpty(fromBranchEdit.getText())) {
                        Snackbar.make(getView(), "Please Select a Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                    else {
                        // The keys fromBranch, fromBranchId and customerName form the contract
                        // with CustomerOrderFragment. Renaming any of them here means changing the
                        // reader as well.
                        Bundle bundle = new Bundle();
                        bundle.putString("fromBranch", fromBranchEdit.getText().toString());
                        // The branch code is found from the label at confirm time. A prefilled
                        // label from currentBranch and a label picked from branchModels both go
                        // through the same lookup.
                        bundle.putString("fromBranchId", AppState.findBranchByName(fromBranchEdit.getText().toString()).getCode());
                        bundle.putString("customerName", customerNameEdit.getText().toString());
                        CustomerOrderFragment customerOrderFragment = new CustomerOrderFragment();
                        // The next fragment is requested first and the dialog is closed after. If
                        // the lookup or showFragment throws, the dialog stays open.
                        AppState.mainActivity.showFragment(customerOrderFragment,bundle);
                        dialog.dismiss();
                    }
                }
            });

            //when click no button the process break
            view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling discards the typed name and the picked branch. Each call inflates
                    // a fresh view, so nothing carries over to the next time the dialog opens.
                    dialog.dismiss();
                }
            });
            // show comes last, so every listener is already attached before the user can tap
            // anything in the dialog.
            dialog.show();
        }catch (Exception exception){
            // Covers only the synchronous setup: inflation, view lookups and dialog creation.
            // Errors from the confirm handler are not caught here, because that handler runs
            // later.
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a branch-to-branch transfer. After the guard below, it builds source and destination
     * pickers and locks the source for an assigned STORE machine. On confirm it opens
     * B2bTransferFragment with both labels and both codes.
     */
    public final void showB2bDialog() {
        try{

            // A machine counts as assigned only when activeMachine and currentBranch are both set and
            // the machine id is non-empty. B2B transfer is refused for an assigned machine unless
            // its branch category is STORE. Unassigned machines and STORE machines both go on to
            // the dialog.
            if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(AppState.currentBranch!=null && AppState.currentBranch.getCategory()!= BranchType.STORE)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                // The refusal toast names the branch and the toString of its category. For
                // example, an assigned machine in an HQ branch labelled "East" shows "Your Machine
                // is Assigned to East and type HQ".
                Toast.makeText(getContext(),
                        "Your Machine is Assigned to "+AppState.currentBranch.getLabel()+" and type "+AppState.currentBranch.getCategory().toString(), Toast.LENGTH_SHORT).show();
            }
            else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.b2b_layout, null);
                EditText fromBranchEdit                     = view.findViewById(R.id.fromBranch);
                EditText toBranchEdit                       = view.findViewById(R.id.toBranch);

                Button selectFromBranchButton               = view.findViewById(R.id.select_From_Branch);
                Button selectToBranchButton                 = view.findViewById(R.id.select_To_Branch);

                // Each pick overwrites the source field with the single name returned by the
                // picker.
                selectFromBranchButton.setOnClickListener(v -> {
                    try{
                        // Both B2B pickers offer storeModels, so any store can be chosen as source
                        // or destination. The customer order, physical count and price pickers
                        // offer branchModels instead.
                        new MultiSelectDialog()
                                .title(getResources().getString(R.string.multi_select_branches))
                                .titleSize(25)
                                .positiveText("Done")
                                .negativeText("Cancel")
                                .setMinSelectionLimit(1)
                                .setMaxSelectionLimit(1)
                                .multiSelectList(AppState.storeModels)
                                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                    @Override
                                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                        fromBranchEdit.setText(selectedNames.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                    }catch (Exception exception){
                        exception.printStackTrace();
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // The destination picker is set up on every path that reaches the dialog and is
                // never disabled, so even an assigned store chooses its target freely.
                selectToBranchButton.setOnClickListener(v -> {
                    try{
                        new MultiSelectDialog()
                                .title(getResources().getString(R.string.multi_select_branches))
                                .titleSize(25)
                                .positiveText("Done")
                                .negativeText("Cancel")
                                .setMinSelectionLimit(1)
                                .setMaxSelectionLimit(1)
                                .multiSelectList(AppState.storeModels)
                                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                    @Override
                                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                        toBranchEdit.setText(selectedNames.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                    }catch (Exception exception){
                        exception.printStackTrace();
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                // An assigned STORE machine can only transfer from its own branch, so the source
                // is filled from currentBranch and its picker is disabled. The destination is still
                // picked from storeModels.
                if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(AppState.currentBranch.getCategory() == BranchType.STORE)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                    // A disabled button delivers no clicks, so on this path the source listener
                    // attached above never runs.
                    selectFromBranchButton.setEnabled(false);
                    fromBranchEdit.setText(AppState.currentBranch.getLabel());
                }

                // The dialog is built after the assignment prefill, so an assigned store sees its
                // own label already in the source field when the dialog opens.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertDialog dialog = builder.create();
                dialog.setView(view);
                //when click yes button the process continue
                view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three checks run in order: source present, destination present, then the
                        // two labels differ. For example, picking "West" for both shows "Please
                        // Select Different Branches". The comparison is exact String.equals on the
                        // labels.
                        if (TextUtils.isEmpty(fromBranchEdit.getText().toString())) {
                            Snackbar.make(getView(), "Please Select From Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        else if (TextUtils.isEmpty(toBranchEdit.getText().toString())) {
                            Snackbar.make(getView(), "Please Select To Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        else if (toBranchEdit.getText().toString().equals(fromBranchEdit.getText().toString())) {
                            Snackbar.make(getView(), "Please Select Different Branches", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        else {
                            // The bundle carries the fromBranch and toBranch labels as shown, plus
                            // fromBranchId and toBranchId resolved below. B2bTransferFragment
                            // reads these keys.
                            Bundle bundle = new Bundle();
                            bundle.putString("fromBranch", fromBranchEdit.getText().toString());
                            bundle.putString("toBranch", toBranchEdit.getText().toString());
                            // Codes are looked up by label when the user confirms, not when the
                            // branch is picked. Each label in the edit fields must therefore match
                            // a row that findBranchByName can find.
                            bundle.putString("fromBranchId", AppState.findBranchByName(fromBranchEdit.getText().toString()).getCode());
                            bundle.putString("toBranchId", AppState.findBranchByName(toBranchEdit.getText().toString()).getCode());
                            B2bTransferFragment b2bTransferFragment = new B2bTransferFragment();
                            // The transfer screen is requested before the dialog is closed. A
                            // failure in either lookup above therefore leaves the dialog open.
                            AppState.mainActivity.showFragment(b2bTransferFragment,bundle);
                            dialog.dismiss();
                        }
                    }
                });

                //when click no button the process break
                view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // show is reached only when the guard let the flow continue. Refused machines see
                // just the toast.
                dialog.show();
            }
        }catch (Exception exception){
            // Catches errors from the guard and the dialog setup, including the category toString
            // used in the toast.
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a physical stock count for one branch. The picker view is prepared first. An assigned
     * machine then skips the dialog entirely, while an unassigned one must pick from branchModels
     * before PhysicalCountFragment opens with fromBranch and fromBranchId.
     */
    public final void showPhysicalCountDialog() {
        try{
            View view = LayoutInflater.from(getContext()).inflate(R.layout.physical_count_layout, null);
            EditText branchPhysicalEdit                    = view.findViewById(R.id.branch_physical);
            Button selectPhysicalBranchButton        = view.findViewById(R.id.btn_physical_branch);

            selectPhysicalBranchButton.setOnClickListener(v -> {
                try{
                    new MultiSelectDialog()
                            .title(getResources().getString(R.string.multi_select_branches))
                            .titleSize(25)
                            .positiveText("Done")
                            .negativeText("Cancel")
                            .setMinSelectionLimit(1)
                            .setMaxSelectionLimit(1)
                            .multiSelectList(AppState.branchModels)
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                @Override
                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                    branchPhysicalEdit.setText(selectedNames.get(0));
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                }catch (Exception exception){
                    exception.printStackTrace();
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Physical count does not check the branch category. Any assigned machine opens the
            // count for currentBranch directly, and only unassigned machines choose a branch in the
            // dialog.
            if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                // On the direct path the code comes straight from currentBranch, with no label
                // lookup. For example, a branch labelled "North" with code "N1" gives fromBranch
                // "North" and fromBranchId "N1".
                Bundle bundle = new Bundle();
                bundle.putString("fromBranch", AppState.currentBranch.getLabel());
                bundle.putString("fromBranchId", AppState.currentBranch.getCode());
                PhysicalCountFragment physicalCountFragment = new PhysicalCountFragment();
                AppState.mainActivity.showFragment(physicalCountFragment,bundle);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertDialog dialog = builder.create();
                dialog.setView(view);
                //when click yes button the process continue
                view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single check: a branch must be picked. The name is then resolved to
                        // its code through findBranchByName.
                        if (TextUtils.isEmpty(branchPhysicalEdit.getText().toString())) {
                            Snackbar.make(getView(), "Please Select Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putString("fromBranch", branchPhysicalEdit.getText().toString());
                            bundle.putString("fromBranchId", AppState.findBranchByName(branchPhysicalEdit.getText().toString()).getCode());
                            PhysicalCountFragment physicalCountFragment = new PhysicalCountFragment();
                            AppState.mainActivity.showFragment(physicalCountFragment,bundle);
                            dialog.dismiss();
                        }
                    }
                });

                //when click no button the process break
                view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling closes the dialog and opens no count screen.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }catch (Exception exception){
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the price checker for one branch. It uses the same assigned-machine test as physical
     * count, so an assigned machine goes straight to PriceCheckerFragment. Otherwise a branch is
     * picked from branchModels first.
     */
    public final void showPriceCheckerDialog() {
        try{
            View view = LayoutInflater.from(getContext()).inflate(R.layout.price_checker_layout, null);
            EditText priceCheckerBranchEdit                    = view.findViewById(R.id.price_checker_branch);
            Button selectPriceCheckerBranchButton        = view.findViewById(R.id.btn_price_checker);

            selectPriceCheckerBranchButton.setOnClickListener(v -> {
                try{
                    new MultiSelectDialog()
                            .title(getResources().getString(R.string.multi_select_branches))
                            .titleSize(25)
                            .positiveText("Done")
                            .negativeText("Cancel")
                            .setMinSelectionLimit(1)
                            .setMaxSelectionLimit(1)
                            .multiSelectList(AppState.branchModels)
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                @Override
                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                    priceCheckerBranchEdit.setText(selectedNames.get(0));
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                }catch (Exception exception){
                    exception.printStackTrace();
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            // Price checking passes only the branch label under "branchName", never a code. So
            // here, unlike the other flows, no findBranchByName lookup is needed.
            if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                Bundle bundle = new Bundle();
                // On the direct path only currentBranch's label is passed, under the key
                // PriceCheckerFragment reads.
                bundle.putString("branchName", AppState.currentBranch.getLabel());
                PriceCheckerFragment priceCheckerFragment = new PriceCheckerFragment();
                AppState.mainActivity.showFragment(priceCheckerFragment,bundle);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertDialog dialog = builder.create();
                dialog.setView(view);
                //when click yes button the process continue
                view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The only check is that a branch was picked. No lookup follows, so any
                        // label the picker returned is passed through unchanged.
                        if (TextUtils.isEmpty(priceCheckerBranchEdit.getText().toString())) {
                            Snackbar.make(getView(), "Please Select Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        else {
                            Bundle bundle = new Bundle();
                            bundle.putString("branchName", priceCheckerBranchEdit.getText().toString());
                            PriceCheckerFragment priceCheckerFragment = new PriceCheckerFragment();
                            AppState.mainActivity.showFragment(priceCheckerFragment,bundle);
                            // The dialog closes after the price checker screen has been requested.
                            dialog.dismiss();
                        }
                    }
                });

                //when click no button the process break
                view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }catch (Exception exception){
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * These handlers take a View so they can be used as View.OnClickListener method references.
     * The clicked view, row or button, is ignored, and both lead to the same flow.
     */
    public void onSettingsClick(View view) {
        openStockSettings();
    }


    public void onCustomerOrderClick(View view) {
        showCustomerOrderDialog();
    }


    /**
     * Leads to the warehouse flow, which checks for the HQ category where the transfer flows check
     * for STORE.
     */
    public void onWareHouseClick(View view) {
        showWareHouseDialog();
    }


    public void onB2bClick(View view) {
        showB2bDialog();
    }


    /**
     * Reached from both b2allLayout and transferB2All.
     */
    public void onB2allClick(View view) {
        showB2allDialog();
    }


    /**
     * Leads to the physical count flow, which for an assigned machine opens the count screen
     * without any dialog.
     */
    public void onPhysicalCountClick(View view) {
        showPhysicalCountDialog();
    }


    public void onPriceCheckerClick(View view) {
        showPriceCheckerDialog();
    }




    /**
     * Starts StockSettingsActivity through the fragment's startActivityForResult with request code
     * 1. Any result is therefore delivered to this fragment's onActivityResult, not to the
     * activity's.
     */
    public final void openStockSettings() {
        try {
            Intent intent = new Intent(getActivity(), StockSettingsActivity.class);
            startActivityForResult(intent,1);
        }catch (Exception exception){
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts a branch-to-all-branches order. It uses the same STORE guard as B2B transfer, but
     * there is only a source branch and no destination. Both non-refused paths create a new
     * SearchItemsFragment with orderType B2ALL and store it in AppState.searchFragment before
     * showing it.
     */
    public final void showB2allDialog() {
        try{

            // Refuses assigned machines whose branch category is not STORE. For example, an
            // assigned HQ machine gets the toast. Unassigned machines and assigned STORE machines
            // continue.
            if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(AppState.currentBranch!=null && AppState.currentBranch.getCategory()!= BranchType.STORE)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                Toast.makeText(getContext(),
                        "Your Machine is Assigned to "+AppState.currentBranch.getLabel()+" and type "+AppState.currentBranch.getCategory().toString(), Toast.LENGTH_SHORT).show();
            }
            else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.b2all_layout, null);
                EditText fromBranchEdit             = view.findViewById(R.id.fromBranch);
                Button selectFromBranchButton       = view.findViewById(R.id.select_From_Branch);

                selectFromBranchButton.setOnClickListener(v -> {
                    try{
                        new MultiSelectDialog()
                                .title(getResources().getString(R.string.multi_select_branches))
                                .titleSize(25)
                                .positiveText("Done")
                                .negativeText("Cancel")
                                .setMinSelectionLimit(1)
                                .setMaxSelectionLimit(1)
                                .multiSelectList(AppState.storeModels)
                                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                    @Override
                                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                        fromBranchEdit.setText(selectedNames.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                    }catch (Exception exception){
                        exception.printStackTrace();
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                // An assigned STORE machine skips the dialog, and its own label and code become
                // the source.
                if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(AppState.currentBranch.getCategory() == BranchType.STORE)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                    Bundle bundle = new Bundle();
                    bundle.putString("fromBranch", AppState.currentBranch.getLabel());
                    // orderType is sent as the enum's toString, so the receiving fragment must
                    // compare against the same string form.
                    bundle.putString("orderType", OrderType.B2ALL.toString());
                    bundle.putString("fromBranchId", AppState.currentBranch.getCode());
                    // A new SearchItemsFragment replaces the instance held in
                    // AppState.searchFragment each time this flow starts.
                    AppState.searchFragment = new SearchItemsFragment();
                    AppState.mainActivity.showFragment(AppState.searchFragment,bundle);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    AlertDialog dialog = builder.create();
                    dialog.setView(view);
                    //when click yes button the process continue
                    view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The only check is that a source branch is present. Its code is then
                            // resolved by label from the storeModels pick.
                            if (TextUtils.isEmpty(fromBranchEdit.getText().toString())) {
                                Snackbar.make(getView(), "Please Select From Branch", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putString("fromBranch", fromBranchEdit.getText().toString());
                                bundle.putString("orderType", OrderType.B2ALL.toString());
                                bundle.putString("fromBranchId", AppState.findBranchByName(fromBranchEdit.getText().toString()).getCode());
                                // This also replaces the shared AppState.searchFragment, as
                                // the direct path above does.
                                AppState.searchFragment = new SearchItemsFragment();
                                AppState.mainActivity.showFragment(AppState.searchFragment,bundle);
                                dialog.dismiss();
                            }
                        }
                    });

                    //when click no button the process break
                    view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling leaves AppState.searchFragment untouched, because it is
                            // only replaced on confirm.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }catch (Exception exception){
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a warehouse order. It mirrors the B2ALL flow but checks for the HQ category, offers
     * hqModels and sends orderType WareHouse. The new SearchItemsFragment is again stored in
     * AppState.searchFragment before it is shown.
     */
    public final void showWareHouseDialog() {
        try{

            // The test is inverted compared with the transfer flows. For example, an assigned
            // machine in a STORE branch gets the refusal toast, while assigned HQ machines and
            // unassigned machines continue.
            if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(AppState.currentBranch!=null && AppState.currentBranch.getCategory()!= BranchType.HQ)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                Toast.makeText(getContext(),
                        "Your Machine is Assigned to "+AppState.currentBranch.getLabel()+" and type "+AppState.currentBranch.getCategory().toString(), Toast.LENGTH_SHORT).show();
            }
            else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.hq_branch_layout, null);
                EditText fromHqEdit = view.findViewById(R.id.fromHQ);


                Button selectFromHeadQuarterButton = view.findViewById(R.id.select_From_HQ);

                selectFromHeadQuarterButton.setOnClickListener(v -> {
                    try{
                        // The headquarters picker offers hqModels, which is a different list
                        // from the storeModels and branchModels used by the other dialogs.
                        new MultiSelectDialog()
                                .title(getResources().getString(R.string.multi_select_branches))
                                .titleSize(25)
                                .positiveText("Done")
                                .negativeText("Cancel")
                                .setMinSelectionLimit(1)
                                .setMaxSelectionLimit(1)
                                .multiSelectList(AppState.hqModels)
                                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                    @Override
                                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                        fromHqEdit.setText(selectedNames.get(0));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show(getActivity().getSupportFragmentManager(), "multiSelectDialog");
                    }catch (Exception exception){
                        exception.printStackTrace();
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                // An assigned HQ machine opens item search directly, with its own branch as the
                // source.
                if ((AppState.activeMachine!=null&&AppState.currentBranch != null)&&(AppState.currentBranch.getCategory() == BranchType.HQ)&&(!TextUtils.isEmpty(AppState.activeMachine.getCode()))){
                    Bundle bundle = new Bundle();
                    bundle.putString("fromBranch", AppState.currentBranch.getLabel());
                    bundle.putString("fromBranchId", AppState.currentBranch.getCode());
                    bundle.putString("orderType", OrderType.WareHouse.toString());
                    AppState.searchFragment = new SearchItemsFragment();
                    AppState.mainActivity.showFragment(AppState.searchFragment,bundle);
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    AlertDialog dialog = builder.create();
                    dialog.setView(view);
                    //when click yes button the process continue
                    view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A warehouse must be picked before confirming. The field is only
                            // filled by the hqModels picker.
                            if (TextUtils.isEmpty(fromHqEdit.getText().toString())) {
                                Snackbar.make(getView(), "Please Select WareHouse", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putString("fromBranch", fromHqEdit.getText().toString());
                                bundle.putString("orderType", OrderType.WareHouse.toString());
                                // The label picked from hqModels is resolved through the same
                                // findBranchByName lookup as store and branch labels, so HQ labels
                                // must be known to that lookup.
                                bundle.putString("fromBranchId", AppState.findBranchByName(fromHqEdit.getText().toString()).getCode());
                                AppState.searchFragment = new SearchItemsFragment();
                                AppState.mainActivity.showFragment(AppState.searchFragment,bundle);
                                dialog.dismiss();
                            }
                        }
                    });

                    //when click no button the process break
                    view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Shown only for unassigned machines, since assigned HQ machines have already
                    // been sent to item search above.
                    dialog.show();
                }
            }
        }catch (Exception exception){
            // Catches errors from the guard, the inflation or the direct-path fragment switch, and
            // reports the message as a short toast.
            exception.printStackTrace();
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



}
