/*
 * Wraps each products endpoint in a blocking call that returns the unwrapped payload or throws.
 * Every method fetches the RestService from AppState with the stored Context and asks it for the
 * ProductsMngService, which may throw while building its client from preferences. It then runs the
 * call synchronously with execute() and applies the same acceptance test. Because execute() blocks
 * on network I/O, callers must be on a background thread; on Android's main thread it fails with
 * NetworkOnMainThreadException.
 */
package com.quavero.stockmanager.Services;

import android.content.Context;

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

import app.order.AppState;

import java.util.List;

import retrofit2.Response;

public class ProductsServiceLib {
    /**
     * Used only to look up the RestService through AppState on every call; nothing else in the
     * class reads it.
     */
    private Context context;

    public ProductsServiceLib(Context context){
        this.context = context;
    }

    public List<LegacyBarcodeRefEx> FetchSpecificBarcodeRef(String barcode) throws Exception {
        try{
            Response<ServiceResponceEx<List<LegacyBarcodeRefEx>>> respexec = AppState.getRestService(this.context).getProductsService().FetchSpecificBarcodeRef(barcode).execute();
            // A result is accepted only when three checks pass: an HTTP 2xx, a parsed body, and an
            // envelope status of exactly 200. A 2xx reply whose envelope says 404, for instance,
            // still throws. The same test guards every method below.
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                // The message is Retrofit's Response.message(), the HTTP reason phrase; nothing
                // from the envelope is carried into the exception.
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            // IOException from execute() and exceptions from building the client pass through
            // unchanged to the caller.
            throw ex;
        }
    }

    public List<LegacyProdEx> FetchProduct(String barcode) throws Exception {
        try{
            Response<ServiceResponceEx<List<LegacyProdEx>>> respexec = AppState.getRestService(this.context).getProductsService().FetchProduct(barcode).execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                // Returns the envelope's data as-is, which Gson leaves null if the field is
                // absent, so callers must handle null as well as an empty list.
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }

    /**
     * Posts the paging criteria as the JSON body and returns the single page of products those
     * criteria select.
     */
    public List<LegacyProdEx> FetchLegacyProducts(PagingCriteriaEx pagingCriteria) throws Exception {
        try{
            Response<ServiceResponceEx<List<LegacyProdEx>>> respexec = AppState.getRestService(this.context).getProductsService().FetchLegacyProducts(pagingCriteria)
                    .execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }

    /**
     * Named FetchBarcodeRef here but calls the FetchBarcodeRefAdmin endpoint, posting the paging
     * criteria as the body.
     */
    public List<LegacyBarcodeRefEx> FetchBarcodeRef(PagingCriteriaEx pagingCriteria) throws Exception {
        try{
            Response<ServiceResponceEx<List<LegacyBarcodeRefEx>>> respexec = AppState.getRestService(this.context).getProductsService().FetchBarcodeRefAdmin(pagingCriteria).execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }

    /**
     * Returns the rows the server reports as deleted, filtered by the lastSyncDate string, which
     * is passed through unchanged and not checked here.
     */
    public List<DeletedLegacyProdEx> FetchDeletedLegacyProducts(String lastSyncDate) throws Exception {
        try{
            Response<ServiceResponceEx<List<DeletedLegacyProdEx>>> respexec = AppState.getRestService(this.context).getProductsService()
                    .FetchDeletedLegacyProducts(lastSyncDate)
                    .execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }
    public List<DeletedRefBarcodeEx> FetchDeletedBarcodeRef(String lastSyncDate) throws Exception {
        try{
            Response<ServiceResponceEx<List<DeletedRefBarcodeEx>>> respexec = AppState.getRestService(this.context).getProductsService().FetchDeletedBarcodeRef(lastSyncDate).execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }
    /**
     * Returns the server's update summary for the given lastSyncDate as a single object rather
     * than a list, with the same acceptance test and exception path as the list fetches.
     */
    public ProductUpdatesEx CheckProductUpdates(String lastSyncDate) throws Exception {
        try{
            Response<ServiceResponceEx<ProductUpdatesEx>> respexec = AppState.getRestService(this.context).getProductsService()
                    .CheckProductUpdates(lastSyncDate).execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }
    public RefBarcodeUpdatesEx CheckRefBarcodeUpdates(String lastSyncDate) throws Exception {
        try{
            Response<ServiceResponceEx<RefBarcodeUpdatesEx>> respexec = AppState.getRestService(this.context).getProductsService().CheckRefBarcodeUpdates(lastSyncDate).execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }
    /**
     * Takes no arguments, so the request carries nothing but the Basic Authorization header added
     * by the products client.
     */
    public FastLoadRefBarcodeInfo FastLoadRefBarcode() throws Exception {
        try{
            Response<ServiceResponceEx<FastLoadRefBarcodeInfo>> respexec = AppState.getRestService(this.context).getProductsService().FastLoadRefBarcode().execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }
    /**
     * Bulk product load with no query or body; a non-200 envelope or an HTTP failure throws just
     * as in the other methods.
     */
    public FastLoadProductInfo FastLoadProducts() throws Exception {
        try{
            Response<ServiceResponceEx<FastLoadProductInfo>> respexec = AppState.getRestService(this.context).getProductsService().FastLoadProducts().execute();
            if (respexec.isSuccessful() && (respexec.body() != null && respexec.body().status == 200)){
                return respexec.body().data;
            }else {
                throw new Exception(respexec.message());
            }
        }catch (Exception ex){
            throw ex;
        }
    }
}
