/*
 * Fetches a company's configuration from the server as a Single, through the Retrofit interface
 * that RetrofitInteractorService builds on first use. Nothing is sent until the caller subscribes.
 * The answer wraps ConfigurationBeanDTO in BaseElberexBean.
 */
package com.elberex.core.services.configuration.api;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO;
import com.elberex.core.services.network.RetrofitInteractorService;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * Reads the company configuration from the server; it is public, so it is read before login too.
 */
@Singleton
public class ConfigInteractor extends RetrofitInteractorService<ConfigRetrofitInterface> {

    @Inject
    public ConfigInteractor(@BaseUrl String baseUrl, OkHttpClient client, AppEventBus eventBus) {
        super(baseUrl, client, eventBus);
    }

    @Override
    protected Class<ConfigRetrofitInterface> getServiceClass() {
        return ConfigRetrofitInterface.class;
    }

    /**
     * companyId goes into the URL path; for example 7 requests companies/7/configuration relative
     * to the base URL.
     */
    public Single<BaseElberexBean<ConfigurationBeanDTO, Object>> updateConfig(int companyId) {
        return getRetrofitService().getConfiguration(companyId);
    }
}
