package com.elberex.core.services.network;

import com.elberex.core.events.AppEventBus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the services that talk to the server through a Retrofit interface. The Gson and the
 * interface are built on first use, so subclasses may use their own fields in createGson().
 */
public abstract class RetrofitInteractorService<T> {

    private final String baseUrl;
    private final OkHttpClient client;
    protected final AppEventBus eventBus;
    private Gson gson;
    private T retrofitService;

    public RetrofitInteractorService(String baseUrl, OkHttpClient client, AppEventBus eventBus) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.eventBus = eventBus;
    }

    protected abstract Class<T> getServiceClass();

    protected GsonBuilder createGson() {
        return new GsonBuilder();
    }

    public synchronized Gson getGson() {
        if (gson == null) {
            gson = createGson().create();
        }
        return gson;
    }

    public synchronized T getRetrofitService() {
        if (retrofitService == null) {
            retrofitService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(getServiceClass());
        }
        return retrofitService;
    }
}
