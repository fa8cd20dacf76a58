package com.elberex.core.di;

import java.util.List;

import okhttp3.Interceptor;

/** Extra interceptors added to the app's OkHttp client. */
public interface InterceptorProvider {
    List<? extends Interceptor> get();
}
