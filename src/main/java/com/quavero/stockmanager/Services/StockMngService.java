/*
 * Declares the stock API endpoints that RestService.Init turns into a Retrofit client, which sends
 * the bearer token and user id headers; ServiceLib executes the calls. Replies are plain JSON
 * values, such as a Boolean, a String or a list, without the status envelope the products API
 * uses. Callers therefore judge success from the HTTP status and the body.
 */
package com.quavero.stockmanager.Services;

import com.quavero.stockmanager.Services.Entities.BranchX;
import com.quavero.stockmanager.Services.Entities.MachineEx;
import com.quavero.stockmanager.Services.Entities.NotifResponsEx;
import com.quavero.stockmanager.Services.Entities.OrdersEx;
import com.quavero.stockmanager.Services.Entities.TenantX;
import com.quavero.stockmanager.Services.Entities.TransactionsEx;
import com.quavero.stockmanager.Services.Entities.UserApp;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StockMngService {
    @POST("api/Stock/AddNotificationResponse")
    Call<Boolean> AddNotificationResponse(@Body NotifResponsEx Response);
    @POST("api/Activation/RequestMachineActivation")
    Call<String> RequestMachineActivation(@Body MachineEx machine);
    @GET("api/Users/LoadTenant")
    Call<TenantX> LoadTenant(@Query("userId") String userId);
    @GET("api/Users/LoadUserTenant")
    Call<String> LoadUserTenant(@Query("userId") String userId);
    @POST("api/Users/LoadUserClaimApp")
    Call<List<String>> LoadUserClaimApp(@Body UserApp userApp);
    @GET("api/Branch/LoadBranches")
    Call<List<BranchX>> LoadBranches();
    @POST("api/Branch/AddBranchList")
    Call<Boolean> AddBranchList(@Body List<BranchX> list);
    /**
     * The Java parameter name differs from the wire key: FetchInventory("x") requests
     * api/Stock/FetchInventory?fromdate=x.
     */
    @GET("api/Stock/FetchInventory")
    Call<List<Inventory>> FetchInventory(@Query("fromdate") String startDate);
    @POST("api/Stock/AddInventory")
    Call<Boolean> AddInventory(@Body Inventory inventory);
    /**
     * Sent as Exclude_machineId, so FetchOrders("M1") requests
     * api/Stock/FetchOrders?Exclude_machineId=M1.
     */
    @GET("api/Stock/FetchOrders")
    Call<List<OrdersEx>> FetchOrders(@Query("Exclude_machineId") String machineId);
    @POST("api/Stock/AddOrder")
    Call<Boolean> AddOrder(@Body OrdersEx order);
    @POST("api/Stock/SetOrderStatus")
    Call<Boolean> SetOrderStatus(@Body OrdersEx order);
    @POST("api/Stock/AddTransaction")
    Call<Boolean> AddTransaction(@Body TransactionsEx transaction);
}
