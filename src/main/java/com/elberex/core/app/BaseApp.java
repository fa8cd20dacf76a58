package com.elberex.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elberex.core.di.annotations.BasicOkHttp;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.di.annotations.NetworkProviders;
import com.elberex.core.di.InterceptorProvider;
import com.elberex.core.events.AndroidAppEventBus;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.feather.Provides;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.AndroidContainerModule;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;
import javax.net.ssl.SSLContext;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app: at start it builds the one Assembly, the event bus and the module manager of the app's
 * modules; from the launcher it starts the start module.
 */
public abstract class BaseApp extends BaseApplication {

    private static BaseApp application;

    private Assembly assembly;
    private AppEventBus appEventBus;
    private ModuleManager moduleManager;
    private boolean applicationRestartNeeded;

    public static BaseApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        initialize();
    }

    /**
     * Subclasses set up their own parts after calling this.
     */
    protected void initialize() {
        assembly = new Assembly();
        appEventBus = assembly.getInstance(AndroidAppEventBus.class);
        addDependencies(assembly);
        moduleManager = new ModuleManager(this, getModules());
        onModuleManagerCreated(moduleManager);
    }

    @Override
    public Assembly getAssembly() {
        return assembly;
    }

    public AppEventBus getAppEventBus() {
        return appEventBus;
    }

    @Override
    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    /**
     * True when this start from the launcher is a restart the app asked for (logout, outdated data).
     */
    public boolean isApplicationRestartNeeded() {
        return applicationRestartNeeded;
    }

    public abstract List<Module> getModules();

    public abstract int getStartModuleId();

    protected void onModuleManagerCreated(ModuleManager moduleManager) {
    }

    /**
     * The arguments that the launch intent gives the app's modules; none by default.
     */
    protected ModuleArguments getModuleArguments(Intent intent) {
        return null;
    }

    protected OkHttpClient.Builder prepareOkHttpBuilder() {
        return new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS);
    }

    /**
     * Starts the app anew at its start module: every module's screens are dropped, and the start
     * module is shown in its own activity.
     */
    public void startAppFromLauncher(Activity activity) {
        Intent launch = activity.getIntent();
        applicationRestartNeeded = launch.getBooleanExtra(RestartIntent.EXTRA_RESTART, false);
        for (Module module : moduleManager.getModules().values()) {
            if (module instanceof ScreenModule) ((ScreenModule<?, ?>) module).getRouter().clear();
        }
        moduleManager.getRouter().clear();
        // The activity in front, if any, closes with the task: the start module is shown in the one that follows.
        getContainerActivityProvider().set(null);
        moduleManager.forwardModule(getStartModuleId(), getModuleArguments(launch));
        if (!(moduleManager.getModules().get(getStartModuleId()) instanceof AndroidContainerModule)) {
            startActivity(new Intent(this, StartActivity.class)
                .putExtra("module_id", getStartModuleId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        activity.finish();
    }

    /**
     * The bindings every app needs; the first container added keeps a key, so these come first.
     */
    protected void addDependencies(Assembly assembly) {
        assembly.addDependencyContainer(new DependencyContainer() {

            @AppContext
            @Provides
            public Context provideAppContext() {
                return BaseApp.this;
            }

            @Provides
            public AppEventBus provideAppEventBus() {
                return appEventBus;
            }

            @Provides
            public ModuleManager provideModuleManager() {
                return moduleManager;
            }

            @Provides
            public Scheduler provideScheduler() {
                return AndroidSchedulers.mainThread();
            }

            @MainThread
            @Provides
            public Scheduler provideMainThreadScheduler() {
                return AndroidSchedulers.mainThread();
            }

            @Singleton
            @Provides
            public SSLContext provideSslContext() {
                try {
                    return SSLContext.getDefault();
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }

            /* Signs every request with the access token; the app's Authenticator renews it on 401. */
            @Singleton
            @Provides
            public OkHttpClient provideOkHttpClient(AuthStorage authStorage, @NetworkProviders InterceptorProvider interceptors) {
                OkHttpClient.Builder builder = prepareOkHttpBuilder()
                    .authenticator((route, response) -> assembly.getInstance(Authenticator.class).authenticate(route, response))
                    .addInterceptor(chain -> {
                        String token = authStorage.getAccessToken();
                        return chain.proceed(token == null || token.isEmpty() ? chain.request()
                            : chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
                    });
                for (Interceptor interceptor : interceptors.get()) {
                    builder.addInterceptor(interceptor);
                }
                return builder.build();
            }

            @Singleton
            @BasicOkHttp
            @Provides
            public OkHttpClient provideBasicOkHttpClient() {
                return prepareOkHttpBuilder().build();
            }
        });
    }
}
