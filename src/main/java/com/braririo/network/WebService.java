/*
 * Builds a Retrofit implementation of IRetrofitService on one of two OkHttp clients taken from
 * HttpClientController, chosen by isTemp at construction. Each getInstance call makes a new
 * WebService and Retrofit.
 */
package com.braririo.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class WebService {
    private IRetrofitService iRetrofitService;
    private final boolean isTemp;

    public WebService() {
        this(false);
    }

    public WebService(boolean isTemp) {
        this.isTemp = isTemp;
        // Calls pass full URLs through @Url, so this base only resolves relative ones; Retrofit
        // requires it to end in "/".
        String BASE_URL = "https://www.google.com/";
        this.init(BASE_URL);
    }

    public final boolean isTemp() {
        return this.isTemp;
    }

    private final void init(String baseUrl){
        Retrofit retrofit = this.createRetrofit(baseUrl);
        this.iRetrofitService = retrofit.create(IRetrofitService.class);
    }

    private final Retrofit createRetrofit(String url) {
        OkHttpClient client;
        // Decided once per object, since isTemp is final.
        if(this.isTemp){
            client = HttpClientController.Companion.getInstanceTemp().getHttpClient();
        } else{
            client = HttpClientController.Companion.getInstance().getHttpClient();
        }

        // ResponseBody results skip both factories and use Retrofit's built-in converter.
        Retrofit retrofit =new Retrofit.Builder().baseUrl(url)
                .client(client).
                addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        return retrofit;
    }

    public final IRetrofitService getService(){
        return this.iRetrofitService;
    }

    public static WebService getInstance() {
        return new WebService();
    }

    public static WebService getInstanceTemp() {
        return new WebService(true);
    }
}
