package com.beltebex.fifa.data.api;

import com.beltebex.fifa.device.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit Api once per process. The "fifa.api.end_point" system property, when set,
 * replaces AppConfig.API_END_POINT, e.g. to reach a server on this machine.
 */
public class ApiDataSource {

    private static ApiDataSource sInstance;

    private Api mApi;

    public static synchronized ApiDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ApiDataSource();
        }

        return sInstance;
    }

    private ApiDataSource() {
        mApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("fifa.api.end_point", AppConfig.API_END_POINT))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    public Api getApi() {
        return mApi;
    }
}
