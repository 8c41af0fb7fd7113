/*
 * Declares the product endpoints that Retrofit turns into HTTP calls.
 * RestService.InitProductsMngService builds the implementation, and ProductsServiceLib executes
 * the calls and unwraps their results. Every method returns an unexecuted Call whose body is a
 * ServiceResponceEx envelope around the payload, so nothing reaches the network until the caller
 * runs execute or enqueue. The paths are relative, so they are appended to whatever base URL the
 * products Retrofit was built with.
 */
package com.quavero.stockmanager.Services;

import com.quavero.stockmanager.Services.Entities.DeletedLegacyProdEx;
import com.quavero.stockmanager.Services.Entities.DeletedRefBarcodeEx;
import com.quavero.stockmanager.Services.Entities.FastLoadProductInfo;
import com.quavero.stockmanager.Services.Entities.FastLoadRefBarcodeInfo;
import com.quavero.stockmanager.Services.Entities.LegacyBarcodeRefEx;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.Services.Entities.PagingCriteriaEx;
import com.quavero.stockmanager.Services.Entities.ProductUpdatesEx;
import com.quavero.stockmanager.Services.Entities.RefBarcodeUpdatesEx;
import com.quavero.stockmanager.Services.Entities.ServiceResponceEx;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProductsMngService {
    /**
     * Paging criteria go in the JSON request body rather than the query string, unlike the barcode
     * lookups below.
     */
    @POST("api/products/FetchBarcodeRefAdmin")
    Call<ServiceResponceEx<List<LegacyBarcodeRefEx>>> FetchBarcodeRefAdmin(@Body PagingCriteriaEx pagingCriteria);
    @GET("api/products/FetchSpecificBarcodeRef")
    Call<ServiceResponceEx<List<LegacyBarcodeRefEx>>> FetchSpecificBarcodeRef(@Query("barcode") String barcode);
    @GET("api/products/FetchProduct")
    Call<ServiceResponceEx<List<LegacyProdEx>>> FetchProduct(@Query("barcode") String barcode);
    /**
     * The four lastSyncDate endpoints pass the caller's string unchanged as the query value, so
     * its format is whatever the server parses.
     */
    @GET("api/products/FetchDeletedLegacyProducts")
    Call<ServiceResponceEx<List<DeletedLegacyProdEx>>> FetchDeletedLegacyProducts(@Query("lastSyncDate") String lastSyncDate);
    @GET("api/products/FetchDeletedBarcodeRef")
    Call<ServiceResponceEx<List<DeletedRefBarcodeEx>>> FetchDeletedBarcodeRef(@Query("lastSyncDate") String lastSyncDate);
    @GET("api/products/CheckProductUpdates")
    Call<ServiceResponceEx<ProductUpdatesEx>> CheckProductUpdates(@Query("lastSyncDate") String lastSyncDate);
    @GET("api/products/CheckRefBarcodeUpdates")
    Call<ServiceResponceEx<RefBarcodeUpdatesEx>> CheckRefBarcodeUpdates(@Query("lastSyncDate") String lastSyncDate);
    @GET("api/products/FastLoadRefBarcode")
    Call<ServiceResponceEx<FastLoadRefBarcodeInfo>> FastLoadRefBarcode();
    @GET("api/products/FastLoadProducts")
    Call<ServiceResponceEx<FastLoadProductInfo>> FastLoadProducts();
    @POST("api/products/FetchLegacyProducts")
    Call<ServiceResponceEx<List<LegacyProdEx>>> FetchLegacyProducts(@Body PagingCriteriaEx criteria);
}
