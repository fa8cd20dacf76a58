package com.elberex.core.services.auth;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.api.LoginBean;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface ElberexBaseAuthRetrofitInterface {

    /**
     * Body: {login, pass, company_id}.
     */
    @POST("auth/login")
    Call<BaseElberexBean<LoginBean, Object>> login(@Body JsonObject credentials);

    /**
     * Body: {refresh_token}; answers a new pair of tokens.
     */
    @POST("auth/refresh")
    Call<BaseElberexBean<LoginBean, Object>> refreshToken(@Body JsonObject data);
}
