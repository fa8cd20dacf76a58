/*
 * Retrofit declaration of the configuration request, a GET to companies/{companyId}/configuration
 * with the id filled into the path.
 */
package com.elberex.core.services.configuration.api;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Path;

interface ConfigRetrofitInterface {

    @GET("companies/{companyId}/configuration")
    Single<BaseElberexBean<ConfigurationBeanDTO, Object>> getConfiguration(@Path("companyId") int companyId);
}
