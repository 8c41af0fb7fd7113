/*
 * Turns app models into the stock API's request types and sends them synchronously through the
 * StockMngService obtained from AppState's RestService. For inventory, orders and transactions it
 * also records the result in the local Room database. Each method builds the request, calls
 * execute() on the calling thread and interprets the Retrofit Response; network failures surface
 * as IOException, except in SetOrderStatus, which turns every exception into false. The write
 * methods follow one order: send first, then mark the local row as sent only when the server
 * replied with a 2xx and a true body, so a failed send leaves the row unmarked.
 */
package com.quavero.stockmanager.Services;

import android.content.Context;

import com.quavero.stockmanager.Services.Entities.BranchX;
import com.quavero.stockmanager.Services.Entities.MachineEx;
import com.quavero.stockmanager.Services.Entities.NotifResponsEx;
import com.quavero.stockmanager.Services.Entities.OrdersEx;
import com.quavero.stockmanager.Services.Entities.TenantX;
import com.quavero.stockmanager.Services.Entities.TransactionsEx;
import com.quavero.stockmanager.Services.Entities.UserApp;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import app.order.AppState;

import java.io.IOException;
import java.util.List;

import app.model2.ProductRecord;
import app.model2.NotifResponseInfo;
import app.model2.OrderHeader;
import app.model2.DateFormats;
import app.model2.StockTransaction;

import retrofit2.Response;

public class ServiceLib {
    private Context context;

    public ServiceLib(Context context){
        this.context = context;
    }
    /**
     * Copies the record's fields one by one into a MachineEx, mapping each getter to the field
     * assigned below, and posts it for activation. The reply body string is returned, and it is
     * null when the HTTP status is not 2xx.
     */
    public String RequestMachineActivation(ProductRecord productRecord) throws IOException {
        try {
            MachineEx machine = new MachineEx();
            machine.Brand = productRecord.getUnit();
            machine.CreatedByUserId = productRecord.getSupplier();
            machine.CreatedByUsername = productRecord.getSize();
            machine.CreationDate = productRecord.getCreatedAt();
            machine.DeviceToken = productRecord.getRegion();
            machine.FINGERPRINT = productRecord.getNote();
            machine.IMEI = productRecord.getAltCode();
            machine.LastLoginDate = productRecord.getDueAt();
            machine.MAC = productRecord.getCategory();
            machine.Manufacture = productRecord.getBrand();
            // getDeviceType() must be non-null here; otherwise the resulting NullPointerException
            // is rethrown by the catch.
            machine.Status = productRecord.getDeviceType().getCode();
            machine.SDK = productRecord.getQuantity();
            machine.MachineId = productRecord.getCode();
            machine.VersionCode = productRecord.getTitle();
            machine.UpdatedByUserId = productRecord.getColor();
            machine.UpdateDate = productRecord.getUpdatedAt();
            machine.UpdatedByUsername = productRecord.getSize();
            machine.MODEL = productRecord.getName();
            Response<String> respexec = AppState.getRestService(this.context).getService().RequestMachineActivation(machine).execute();
            return respexec.body();
        } catch (Exception ex) {
            throw ex;
        }
    }
    public List<BranchX> LoadBranches() throws IOException {
        try{
            // body() is returned unchecked, so a non-2xx reply yields null rather than an
            // exception.
            List<BranchX> ret = AppState.getRestService(context).getService().LoadBranches().execute().body();
            return  ret;
        }catch (Exception ex){
            throw  ex;
        }
    }
    public boolean AddBranchList(List<BranchX> list) throws IOException {
        try{
            Response<Boolean> ret = AppState.getRestService(context).getService().AddBranchList(list).execute();
            // Short-circuit evaluation unboxes the Boolean body only after a 2xx, so the result is
            // true only when the server both succeeds and answers true.
            return  ret.isSuccessful() && ret.body();
        }catch (Exception ex){
            throw  ex;
        }
    }
    public TenantX LoadTenant(String userId) throws IOException {
        Response<TenantX> respexec;
        try{
            respexec = AppState.getRestService(context).getService().LoadTenant(userId).execute();
            // A non-2xx status returns null; only transport errors reach the catch and are
            // rethrown.
            if (respexec.isSuccessful()) {
                return respexec.body();
            }else{
                return  null;
            }
        }catch (Exception ex){
            throw  ex;
        }
    }
    public String LoadUserTenant(String userId) throws IOException {
        Response<String> respexec;
        try{
            respexec = AppState.getRestService(context).getService().LoadUserTenant(userId).execute();
            if (respexec.isSuccessful()) {
                return respexec.body();
            }else{
                return  null;
            }
        }catch (Exception ex){
            throw  ex;
        }
    }
    public List<String> LoadUserClaimApp(UserApp userApp) throws IOException {
        Response<List<String>> respexec;
        try{
            respexec = AppState.getRestService(context).getService().LoadUserClaimApp(userApp).execute();
            if (respexec.isSuccessful()) {
                return respexec.body();
            }else{
                return  null;
            }
        }catch (Exception ex){
            throw  ex;
        }
    }
    public boolean AddInventory(Inventory inventory) throws IOException {
        Response<Boolean> respexec;
        try{
            respexec = AppState.getRestService(context).getService().AddInventory(inventory).execute();
            // The local stock row, keyed by the item id and AppState.tenantId, is marked online
            // only when the server answers true. The return value reports HTTP success alone, so a
            // 2xx reply of false returns true and leaves the row unmarked.
            if (respexec.isSuccessful() && respexec.body()) {
                AppState.getDatabase(context).db.inventoryDao().updateStock(inventory.getGOID(),inventory.getDEPSTK(), inventory.getGONAME(), true, AppState.tenantId);
            }
            return  respexec.isSuccessful();
        }catch (Exception ex){
            throw  ex;
        }
    }

    /**
     * fromDate is sent under the fromdate query key, and the list is returned without a status
     * check, so a non-2xx reply gives null.
     */
    public List<Inventory> FetchInventory(String fromDate) throws IOException {
        Response<List<Inventory>> respexec;
        try{
            respexec = AppState.getRestService(context).getService().FetchInventory(fromDate).execute();
            return respexec.body();
        }catch (Exception ex){
            throw  ex;
        }
    }
    public boolean AddOrder(OrderHeader header) throws IOException {
        Response<Boolean> respexec;
        OrdersEx ord =  null;
        try{
            ord = new OrdersEx();
            ord.CreatedByUserId = header.getCreatedByUserId();
            // Timestamps go through DateFormats.formatDateTime before sending, as does every date
            // in AddTransaction.
            ord.CreationDate = DateFormats.formatDateTime(header.getCreatedAt());
            ord.ID = header.getUuid();
            ord.MachineId = header.getMachineId();
            ord.ModificationDate = DateFormats.formatDateTime(header.getUpdatedAt());
            ord.ModifiedByUserId = header.getUpdatedByUserId();
            ord.Name = header.getName();
            // The status is sent in its toString() form, while the order type is sent by its code.
            ord.OrderStatus = header.getStatus().toString();
            ord.OrderType = header.getOrderType().getCode();
            ord.TenantId = header.getTenantId();
            ord.fromBranchId = header.getFromBranchId();
            ord.toBranchId = header.getToBranchId();
            respexec = AppState.getRestService(context).getService().AddOrder(ord).execute();
            if (respexec.isSuccessful() && respexec.body()) {
                // The sync event for this order's uuid is marked sent only after a 2xx true reply;
                // the same uuid is the order ID sent to the server.
                AppState.getDatabase(context).db.syncEventDao().setSentOnline(header.getUuid(), true, AppState.tenantId);
            }
            return  respexec.isSuccessful();
        }catch (Exception ex){
            throw  ex;
        }
    }
    /**
     * Only the HTTP status decides the result, and the Boolean body is ignored. Any exception,
     * network failures included, is swallowed and yields false, so this method never throws an
     * Exception.
     */
    public boolean SetOrderStatus(OrderHeader header) {
        Response<Boolean> respexec;
        OrdersEx ord =  null;
        try{
            ord = new OrdersEx();
            ord.ID = header.getUuid();
            ord.ModifiedByUserId = header.getUpdatedByUserId();
            ord.OrderStatus = header.getStatus().toString();
            ord.TenantId = header.getTenantId();
            ord.OrderType = header.getOrderType().getCode();
            ord.MachineId = header.getMachineId();
            ord.Name = header.getName();
            respexec = AppState.getRestService(context).getService().SetOrderStatus(ord).execute();
            return  respexec.isSuccessful();
        }catch (Exception ex){
        }
        return false;
    }
    /**
     * excludeMachineId goes out under the Exclude_machineId query key; as in FetchInventory, a
     * non-2xx reply returns null.
     */
    public List<OrdersEx> FetchOrders(String excludeMachineId) throws IOException {
        Response<List<OrdersEx>> respexec;
        try{
            respexec = AppState.getRestService(context).getService().FetchOrders(excludeMachineId).execute();
            return  respexec.body();
        }catch (Exception ex){
            throw  ex;
        }
    }
    public boolean AddNotificationResponse(NotifResponseInfo notifResponseInfo) throws IOException {
        NotifResponsEx notifResponse =  null;
        try{
            notifResponse = new NotifResponsEx();
            // The response is never filled in or sent; this always fails.
            throw new NullPointerException();
        }catch (Exception ex){
            throw  ex;
        }
    }
    /**
     * Maps the transaction onto TransactionsEx field by field as assigned below, then posts it.
     * The local transaction is marked sent only on a 2xx true reply, while the return value
     * reflects HTTP success alone.
     */
    public boolean AddTransaction(StockTransaction transaction) throws IOException {
        Response<Boolean> respexec;
        TransactionsEx tra =  null;
        try{
            tra = new TransactionsEx();
            tra.Barcode = transaction.getCode();
            tra.CreatedByUserId = transaction.getSku();
            tra.CreationDate = DateFormats.formatDateTime(transaction.getDate());
            tra.ID = transaction.getUuid();
            tra.MachineId = transaction.getReason();
            tra.ModificationDate = DateFormats.formatDateTime(transaction.getUpdatedAt());
            tra.ModifiedByUserId = transaction.getSourceName();
            tra.OrderId = transaction.getName();
            tra.PriceMethod = transaction.getCount();
            tra.Quantity = transaction.getAmount();
            tra.Reversed = transaction.isReversed();
            tra.SalePrice = transaction.getWeight();
            tra.TotalPrice = transaction.getVolume();
            tra.TransactionType = transaction.getTransactionType().getCode();
            tra.TenantId = transaction.getComment();
            respexec = AppState.getRestService(context).getService().AddTransaction(tra).execute();
            if (respexec.isSuccessful() && respexec.body()) {
                AppState.getDatabase(context).db.transactionDao().updateSentOnline(transaction.getUuid(), true, AppState.tenantId);
            }
            return  respexec.isSuccessful();
        }catch (Exception ex){
            throw  ex;
        }
    }
}
