/*
 * Builds a new RemoteService on every call, using the base URL named by the system property or
 * else the default.
 */
package org.vellerex.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetroClass {

    // the API's address is a setting; by default the API on this machine
    public static final String API_URL_SETTING = "vellerex.api.url";
    private static final String DEFAULT_API_URL = "http://localhost:8080/";

    public static RemoteService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_SETTING, DEFAULT_API_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RemoteService.class);
    }
}
