/*
 * Builds and holds two Retrofit clients: one for the stock API, authenticated with a bearer token
 * and a user id header, and one for the products API, authenticated with Basic credentials. Both
 * are built lazily. getService reruns Init while the stock client is null, and getProductsService
 * runs InitProductsMngService while the products client is null, so a failed setup is retried on
 * the next request. Settings come from the default SharedPreferences and are read once per build,
 * so each client keeps the values captured when it was built.
 */
package com.quavero.stockmanager.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.auth.FirebaseAuth;

import app.order.AppState;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestService {

    /**
     * Static, so the base URL is shared by every RestService instance. The system property
     * stock.api.url points it at another server (e.g. the stand-in on this machine).
     */
    private  static String URL = System.getProperty("stock.api.url", "https://stock-api.example/");
    public String productsURL = "";
    public String productsBasicAuth = "";
    /**
     * Read timeout in seconds for the products client, replaced by the read_timeout preference in
     * InitProductsMngService; the stock client uses its own fixed 15 s.
     */
    public int read_timeout = 15;
    private FirebaseAuth mAuth;
    private StockMngService apiService;
    private Context context;
    private Retrofit retrofit;
    private Retrofit productRetrofit;
    private ProductsMngService productsMngService;

    public RestService(Context context){
        this.context = context;
        Init();
    }

    public void Init(){
        // getURL returns the static URL itself, so the base URL is whatever the system property or
        // its default supplied.
        URL = getURL();
        if(URL == "" || URL.contains("null")){
        }else{
            mAuth = FirebaseAuth.getInstance();
            if(mAuth == null){
                if(AppState.mainActivity != null){
                    AppState.mainActivity.unsubscribeNotifications();
                }
            }else{

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The token is read here and captured by the interceptor below. A token changed
                // later in preferences is therefore not sent until Init runs again, which
                // getService does only while apiService is null.
                String token = prefs.getString("token","");
                // With no token, no client is built, apiService stays null, and getService returns
                // null.
                if(token == null  || TextUtils.isEmpty(token)){

                }else{
                    OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request original = chain.request();

                                    Request request = original.newBuilder()
                                            .addHeader("Authorization", "Bearer " + token)
                                            .addHeader("userId", mAuth.getUid())
                                            .build();
                                    return chain.proceed(request);
                                }
                            });
                    OkHttpClient client = httpClient.connectTimeout(3, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
                    apiService = retrofit.create(StockMngService.class);
                }
            }
        }
    }
    public  void InitProductsMngService() throws Exception {
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(AppState.mainActivity);
        productsURL = prefs.getString("URL_Products_Value","");
        productsBasicAuth = prefs.getString("URL_Products_Password","");
        // Stored as a string preference. A missing key gives 30 seconds, and a non-numeric value
        // makes parseInt throw NumberFormatException to the caller.
        read_timeout = Integer.parseInt(prefs.getString("read_timeout", "30"));

        productsURL = getProductsURL();
        // Rejects an empty URL or any URL containing the substring null; the message reaches
        // callers of getProductsService.
        if(productsURL.isEmpty() || productsURL.contains("null")){
            throw new Exception("Invalid Product URL. Contact System Admin");
        }else{
            mAuth = FirebaseAuth.getInstance();
            if(mAuth == null){
                if(AppState.mainActivity != null){
                    AppState.mainActivity.unsubscribeNotifications();
                }
            }else{
                // With no stored password, productsMngService stays null and getProductsService
                // throws.
                if(productsBasicAuth == null  || TextUtils.isEmpty(productsBasicAuth)){
                    throw new Exception("Invalid Product Password. Contact System Admin");
                }else{
                    OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request original = chain.request();

                                    Request request = original.newBuilder()
                                            .addHeader("Authorization", "Basic " + Base64.encodeToString(productsBasicAuth.getBytes(), Base64.NO_WRAP))
                                            .build();
                                    return chain.proceed(request);
                                }
                            });
                    OkHttpClient client = httpClient.connectTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS).readTimeout(read_timeout, TimeUnit.SECONDS).build();
                    productRetrofit = new Retrofit.Builder()
                            .baseUrl(productsURL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
                    productsMngService = productRetrofit.create(ProductsMngService.class);
                }
            }
        }
    }
    public  String getProductsURL(){
        return this.productsURL;
    }
    public  String getURL(){
        return URL;
    }
    public  StockMngService getService(){
        if(apiService == null){
            Init();
        }
        return apiService;
    }

    public  ProductsMngService getProductsService() throws Exception {
        // A failed build throws from here, so ProductsServiceLib callers receive the URL or
        // password message; when Firebase auth is null, the method returns null instead.
        if(productsMngService == null){
            InitProductsMngService();
        }
        return productsMngService;
    }
}
