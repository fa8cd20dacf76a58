/*
 * Sets up the application: it creates every feature module by numeric id, registers the app's
 * dependency providers, binds the download service and decides where an incoming launch,
 * notification or deep link should go. At startup initialize chains base setup, the
 * download-service binding, analytics setup (which also builds the web-link pattern) and
 * registration as an event listener. Navigation requests come back through startAppFromLauncher,
 * startAppFromLink and onEvent, which look up modules in the module manager and drive their
 * routers. A visibility flag flipped by coreActivityShowed and coreActivityHided, plus a check of
 * running tasks, decides whether a link opens inside the current screen stack or relaunches
 * MainActivity.
 */
package com.elberex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.elberex.analytics.AnalyticsTrackers;
import com.elberex.analytics.AndroidAnalyticTracker;
import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.data.beans.downloadable.TestDownloadable;
import com.elberex.authorization.AuthModule;
import com.elberex.authorization.services.UpdateRule;
import com.elberex.authorization.services.UpdateRuleProvider;
import com.elberex.common.modules.screens.AccessCodeScreenArguments;
import com.elberex.core.annotations.DownloadProviders;
import com.elberex.core.app.BaseApp;
import com.elberex.core.app.LauncherIntent;
import com.elberex.core.data.beans.downloadable.TrainingDownloadable;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.InterceptorProvider;
import com.elberex.core.di.annotations.AppVersion;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.IsAppFromMarket;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.NetworkProviders;
import com.elberex.core.di.annotations.TestStrictMode;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.module.DownloadsProvider;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.module.ModuleNavigation;
import com.elberex.core.module.ReminderParamsProvider;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsModuleArguments;
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher;
import com.elberex.core.services.AppIconBadgeManager;
import com.elberex.core.services.ElberexApiService;
import com.elberex.core.services.FullSyncService;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.ModuleDescriptionProvider;
import com.elberex.core.services.ModuleIdProvider;
import com.elberex.core.services.NetworkStateManager;
import com.elberex.core.services.QualityDownloadable;
import com.elberex.core.services.account_manager.AndroidElberexAccountManager;
import com.elberex.core.services.account_manager.ElberexAccountManager;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.ElberexAuthenticator;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.isnew.IsNewService;
import com.elberex.core.services.links.AndroidUrlHandler;
import com.elberex.core.services.links.LinkHandler;
import com.elberex.core.services.links.UrlHandler;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.reminder.ReminderParams;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.core.utils.StringUtils;
import com.elberex.discover.DiscoverModule;
import com.elberex.discover.DiscoverRouter;
import com.elberex.downloadable.DownloadService;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NotificationHandler;
import com.elberex.events.EventsModule;
import com.elberex.events.EventsRouter;
import com.elberex.feather.Provides;
import com.elberex.gift_store.GiftStoreModule;
import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.info.InfoAndroidRouter;
import com.elberex.info.InfoConstants;
import com.elberex.info.InfoModule;
import com.elberex.info.data.downloadable.InfoDownloadable;
import com.elberex.learn.LearnAndroidRouter;
import com.elberex.learn.LearnModule;
import com.elberex.learningprograms.LearningProgramsModule;
import com.elberex.learningprograms.LearningProgramsRouter;
import com.elberex.message_chat.MessagesAndroidModule;
import com.elberex.message_chat.MessagesChatAndroidRouter;
import com.elberex.message_chat.MessagesModule;
import com.elberex.message_chat.MessagesModuleArguments;
import com.elberex.modules.DeprecatedElberexLinkParser;
import com.elberex.modules.ElberexLinkParser;
import com.elberex.modules.ElberexModuleDescriptionFactory;
import com.elberex.modules.ExitModule;
import com.elberex.modules.MainModule;
import com.elberex.modules.MainModuleArguments;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleArgumentsFactory;
import com.elberex.modules.ModuleManager;
import com.elberex.modules.auth.ElberexAuthModule;
import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.myteam.MyTeamModule;
import com.elberex.profile.ProfileAndroidRouter;
import com.elberex.profile.ProfileModule;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.RatingModule;
import com.elberex.results.CertificateModule;
import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.ResultsModule;
import com.elberex.results.ResultsModuleDescription;
import com.elberex.router.Router;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.services.ElberexService;
import com.elberex.services.FullSynchronizationService;
import com.elberex.services.ModuleAvailabilityProviderImpl;
import com.elberex.services.ModuleDescriptionProviderImpl;
import com.elberex.services.NotificationBadge;
import com.elberex.view.MainActivity;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;
import javax.net.ssl.SSLContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The dependency container below hands out this same instance as the Context, the
 * AppIconBadgeManager and the ModuleIdProvider, so the interface methods at the end of the class
 * are what injected code calls.
 */
public class ElberexApp extends BaseApp implements ModuleIdProvider, AppEventListener, AppIconBadgeManager {

    /**
     * Starts false and changes only through coreActivityShowed and coreActivityHided.
     * startAppFromLink reads it to choose between navigating in place and handing the link back to
     * MainActivity.
     */
    private boolean isCoreActivityVisible;

    /**
     * Stays null until the download service connects, because bindService completes
     * asynchronously; provideDownloadBinder returns whatever is stored at the moment it is called.
     */
    private DownloadServiceBinder binder;

    /**
     * Built once in initAnalytics and read by the clickable spans created in provideLink, so a
     * link tapped there is tested against the configured web scheme, host and path.
     */
    private String webUrlRegexp;

    @Override
    protected void initialize() {
        // The base setup runs first, then the download binding and analytics, and only then does
        // the app start receiving AppEvents through the bus.
        super.initialize();
        initDownloads();
        initAnalytics();
        getAppEventBus().addListener(this);
    }

    @Override
    protected OkHttpClient.Builder prepareOkHttpBuilder() {
        // Adds nothing to the base builder, so HTTP client settings come entirely from BaseApp.
        return super.prepareOkHttpBuilder();
    }

    /**
     * Prefix test only, so both "http" and "https" links match; startAppFromLink uses it to tell
     * web links from custom-scheme links.
     */
    private final String HTTP = "http";

    @Override
    public void onEvent(AppEvent appEvent) {
        // Every other event type falls through and is ignored.
        if (appEvent instanceof CoreEvents.AccessCodeNeeded) {
            // The access code screen opens over whichever module the root router is showing now.
            Module currentModule = getModuleManager()
                .getRouter()
                .getCurrentItem();

            // Only an ElberexModule whose router is a BaseRouter can show the access code screen. In
            // every other case the event is ignored.
            if (currentModule instanceof ElberexModule) {
                RouterWrapper routerWrapper = ((ElberexModule) currentModule).getRouter();

                if (routerWrapper instanceof BaseRouter) {
                    // The error log is read as a Gson LinkedTreeMap, where JSON numbers arrive as
                    // Double; intValue truncates, so attempts 3.0 becomes 3 and expires_in 59.9
                    // becomes 59.
                    LinkedTreeMap<String, Object> errorLog = (LinkedTreeMap<String, Object>) ((CoreEvents.AccessCodeNeeded) appEvent).getErrorLog();
                    ((BaseRouter) routerWrapper).startAccessNeededScreen(
                        new AccessCodeScreenArguments(
                            ((Double) errorLog.get("attempts")).intValue(),
                            ((Double) errorLog.get("expires_in")).intValue()
                        )
                    );
                }
            }
        }
    }

    private void initDownloads() {
        // BIND_AUTO_CREATE creates the service if it is not running; all binder setup is deferred
        // to onServiceConnected.
        bindService(
            new Intent(this, DownloadService.class),
            new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // A binder of any other type is ignored, leaving the binder field null.
                    if (!(service instanceof DownloadServiceBinder))
                        return;

                    binder = (DownloadServiceBinder) service;
                    // init receives this app and the SSLContext from the assembly before any
                    // notification handler is registered.
                    binder.init(ElberexApp.this, getAssembly().getInstance(SSLContext.class));
                    // One handler is registered for each of the four downloadable classes; they
                    // all share the same notification behaviour and differ only in the class they
                    // report.
                    binder.addNotificationHandler(new DefaultDownloadNotifictionHandler(ElberexApp.this, QualityDownloadable.class));
                    binder.addNotificationHandler(new DefaultDownloadNotifictionHandler(ElberexApp.this, TrainingDownloadable.class));
                    binder.addNotificationHandler(new DefaultDownloadNotifictionHandler(ElberexApp.this, InfoDownloadable.class));
                    binder.addNotificationHandler(new DefaultDownloadNotifictionHandler(ElberexApp.this, TestDownloadable.class));
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            },
            Context.BIND_AUTO_CREATE
        );
    }

    private void initAnalytics() {
        // The returned instance is not kept; the call only makes sure Firebase Analytics is
        // created before trackers are used.
        FirebaseAnalytics.getInstance(this);
        AnalyticsTrackers.initialize(this);

        UserStorage storage = getAssembly().getInstance(UserStorage.class);
        // User identity is attached only when a stored user has a non-empty email; otherwise the
        // trackers stay anonymous.
        if (storage.getUser() != null && !StringUtils.isEmpty(storage.getUser().getEmail())) {

            String email = storage.getUser().getEmail();

            Tracker tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            // The email goes under both "&cd1" and "dimension1" and the numeric user id, as a
            // string, goes under "&cd2".
            tracker.set("&cd1", email);
            tracker.set("&cd2", String.valueOf(storage.getUser().getId()));
            tracker.set("dimension1", email);

            // A Crashlytics failure is printed and swallowed so the web-link pattern below is
            // still built.
            try {
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(storage.getUser().getId()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        webUrlRegexp = String.format("^%s://[^/?#]*%s%s/.*",
            getString(R.string.config_web_scheme),
            getString(R.string.config_web_host).replace("*", ""),
            getString(R.string.config_web_path)
        );
    }

    @Override
    public List<Module> getModules() {
        // Builds a new list of new module instances on each call, in the order of the array below.
        List<Module> modules = new ArrayList<>();
        // Each of the sixteen ids has a case in instantiateModule, so no entry added here is null.
        for (int id : new int[]{
            AuthModule.MODULE_ID,
            MainModule.MODULE_ID,
            LearnModule.MODULE_ID,
            LearningProgramsModule.MODULE_ID,
            DiscoverModule.MODULE_ID,
            AttestationModule.MODULE_ID,
            InfoConstants.INFO_MODULE_ID,
            CertificateModule.MODULE_ID,
            43786,
            RatingModule.MODULE_ID,
            MessagesModule.MODULE_ID,
            43844,
            ResultsModule.MODULE_ID,
            GiftStoreModule.MODULE_ID,
            EventsModule.MODULE_ID,
            ExitModule.MODULE_ID
        })
            modules.add(instantiateModule(id));
        return modules;
    }

    @Override
    public ModuleDescriptionFactory getModuleDescriptionFactory() {
        // A new factory is created on every call, bound to this app and the ConfigurationManager
        // from the assembly.
        return new ElberexModuleDescriptionFactory(this,
            getAssembly().getInstance(ConfigurationManager.class));
    }

    @Override
    public void startAppFromLauncher(Activity actv) {
        Intent intent = actv.getIntent();
        // Without data the launch goes straight to the base launcher flow.
        String uri = intent.getDataString();

        if (uri != null) {
            // isMainRun is computed before the login check, but only the logged-in app-event path
            // uses it.
            boolean isMainRun = isActivityRunning(MainActivity.class);
            // Only a "elberex" scheme prefix counts as an app event. Any other data URI from a
            // logged-in user is treated as an external link.
            boolean isAppEvent = intent.getDataString().startsWith("elberex");

            // Logged in with an external link goes to startAppFromLink; logged in with an
            // "elberex" link while MainActivity runs is delivered to it and this activity
            // finishes. Logged out, or an "elberex" link with no MainActivity, falls through to
            // the base launcher.
            if (isLoggedIn()) {
                if (!isAppEvent) {
                    startAppFromLink(actv);
                    return;
                } else if (isMainRun) {
                    startAppFromNotification(uri);
                    actv.finish();
                    return;
                }
            }
        }
        super.startAppFromLauncher(actv);
    }

    private void startAppFromNotification(String uri) {
        // Starting from the Application context requires FLAG_ACTIVITY_NEW_TASK;
        // FLAG_ACTIVITY_CLEAR_TOP brings the running MainActivity to the front and drops
        // activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        // The only caller here passes a non-null uri, so the VIEW action and data are always set
        // on that path.
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
        }
        // MainModule.MODULE_ID is the id instantiateModule maps to MainModule.
        intent.putExtra("module_id", MainModule.MODULE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected ModuleArguments getModuleArguments(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            return new MainModuleArguments(data.getAuthority(), data.toString());
        }
        // Intents without data reach the base method as null, not as the original intent.
        return super.getModuleArguments(null);
    }

    /*
     *       Заносим в модули - роутеры
     * */
    @Override
    protected void onModuleManagerCreated(ModuleManager moduleManager) {
        // The base method runs first; each cast below relies on the type instantiateModule returns
        // for that id, so changing a case there breaks the matching cast here.
        super.onModuleManagerCreated(moduleManager);
        ((ElberexAuthModule) moduleManager.getModules().get(AuthModule.MODULE_ID)).setModuleManagerToRouter(moduleManager);
        ((ProfileModule) moduleManager.getModules().get(43786)).setModuleManagerToRouter(moduleManager);
        ((ResultsModule) moduleManager.getModules().get(ResultsModule.MODULE_ID)).setModuleManagerToRouter(moduleManager);
        ((RatingModule) moduleManager.getModules().get(RatingModule.MODULE_ID)).setModuleManagerToRouter(moduleManager);
    }

    /*
     *       Настраивам доступные компоненты в проекте
     * */
    @Override
    protected void addDependencies(Assembly assembly) {
        // Providers in the anonymous container are discovered through @Provides; those also marked
        // @Singleton are shared, the rest are created per request.
        super.addDependencies(assembly);
        assembly.addDependencyContainer(new DependencyContainer() {

            @Provides
            public Context provideContext() {
                return ElberexApp.this;
            }

            @Provides
            public AppIconBadgeManager provideAppIconBadgeManager() {
                return ElberexApp.this;
            }

            @Provides
            public ModuleIdProvider moduleIdProvider() {
                return ElberexApp.this;
            }

            @Singleton
            @Provides
            public NetworkStateProvider provideReceiver(@AppContext Context context) {
                // Overloaded with the later provideReceiver; the two differ by return type and
                // parameter, so both are registered.
                return new NetworkStateManager(context);
            }

            @Singleton
            @Provides
            public IsNewService provideIsNewService(@BaseUrl String baseUrl, OkHttpClient okHttpClient, AppEventBus appEventBus) {
                return new IsNewService(baseUrl, okHttpClient, appEventBus);
            }

            @NetworkProviders
            @Provides
            public InterceptorProvider providesInterceptors() {
                // Returns an empty list, so no extra interceptors are added to the HTTP client.
                return new InterceptorProvider() {
                    @Override
                    public List<? extends Interceptor> get() {
                        return new ArrayList<>();
                    }
                };
            }

            @BaseUrl
            @Provides
            public String provideBaseUrl() {
                // Joins the configured URL and version as URL + "/v" + version + "/"; with URL "a"
                // and version "2" the result is "a/v2/".
                return getString(R.string.config_api_url)
                    + "/v"
                    + getString(R.string.config_api_version)
                    + "/";
            }

            /* Обрабатывает ошибки авторизации */
            @Singleton
            @Provides
            public Authenticator provideAuthenticator(AuthInteractor authInteractor, AuthStorage authStorage) {
                // Singleton, so one authenticator with one AuthInteractor and AuthStorage handles
                // authorization failures for every request.
                return new ElberexAuthenticator(authInteractor, authStorage);
            }

            @CompanyId
            @Provides
            public int provideCompanyId() {
                // Integer.parseInt throws NumberFormatException if the company id resource is not
                // a plain integer.
                return Integer.parseInt(getResources().getString(R.string.config_company_id));
            }

            @IsTablet
            @Provides
            public boolean provideIsTablet() {
                return getResources().getBoolean(R.bool.is_tablet);
            }

            @IsAppFromMarket
            @Provides
            public boolean provideIsAppFromMarket() {
                // Boolean.parseBoolean gives true only for "true" in any letter case; every other
                // value, including empty, is false.
                return Boolean.parseBoolean(getResources().getString(R.string.config_is_market));
            }

            @DownloadProviders
            @Provides
            public List<DownloadsProvider> provideDownloads() {
                // Not a singleton: the list is rebuilt from the module manager's current modules
                // on every injection, keeping only modules that implement DownloadsProvider.
                List<DownloadsProvider> providers = new ArrayList<>();
                for (Module module : BaseApp.getApplication().getModuleManager().getModules().values()) {
                    if (module instanceof DownloadsProvider)
                        providers.add((DownloadsProvider) module);
                }
                return providers;
            }

            @Provides
            public DownloadServiceBinder provideDownloadBinder() {
                // Not a singleton, so injections made after the service connects receive the
                // binder, while earlier ones receive null.
                return binder;
            }

            @Provides
            AnalyticTracker provideAnalytics(@AppContext Context context, UserStorage storage,
                                             @CompanyId int companyId, ConfigurationManager configurationManager) {

                // Uses the APP tracker that initAnalytics set up, so injection is expected after
                // initialize.
                return new AndroidAnalyticTracker(
                    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP),
                    FirebaseAnalytics.getInstance(context),
                    storage,
                    companyId,
                    configurationManager
                );
            }

            @Singleton
            @Provides
            public ElberexAccountManager provideAccountManager() {
                // The account storage name comes from a string resource; one manager is shared for
                // the whole app.
                return new AndroidElberexAccountManager(getString(R.string.elberex_account_storage));
            }

            @Provides
            @Singleton
            UrlHandler providesUrlHandler() {
                return new AndroidUrlHandler();
            }


            @Provides
            UpdateRuleProvider providesUpdateRule() {
                // Every request for an update rule gets SHOULD_UPDATE.
                return new UpdateRuleProvider() {
                    @Override
                    public UpdateRule get() {
                        return UpdateRule.SHOULD_UPDATE;
                    }
                };
            }

            @TestStrictMode
            @Provides
            public boolean providesTestStrictMode(ConfigurationManager configurationManager) {
                // The setting is read as a String; absent key gives false, and "true" in any
                // letter case gives true.
                if (configurationManager.getSettings().containsKey("tests_without_interruptions")) {
                    return Boolean.valueOf((String) configurationManager.getSettings().get("tests_without_interruptions"));
                } else {
                    return false;
                }
            }

            @Provides
            public ModuleNavigation providesModuleNavigation(ModuleManager moduleManager) {
                // A new navigation object is created per injection, wrapping the given
                // ModuleManager.
                return new ElberexModuleNavigation(moduleManager);
            }

            @Provides
            @Singleton
            public LinkHandler provideLinkHandler(@AppContext Context context) {
                // Returns false for "file" URLs so the caller handles them; every other URL
                // returns true, even when starting the activity fails and the exception is only
                // printed.
                return url -> {
                    if (url.startsWith("file"))
                        return false;

                    Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(url));
                    // NEW_TASK is needed because the context is the application; CLEAR_TASK clears
                    // the task the viewer is started in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                };
            }

            @Singleton
            @Provides
            public DeepLinkHandler provideLink() {
                // Copies the text into a spannable, swaps each URLSpan for a ClickableSpan, then
                // sets LinkMovementMethod so taps on those spans reach onClick.
                return (view, sourceText, listener) -> {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(sourceText);
                    URLSpan[] urls = spannable.getSpans(0, sourceText.length(), URLSpan.class);
                    for (URLSpan span : urls) {
                        makeLinkClickable(spannable, span, listener);
                    }
                    view.setText(spannable);
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                };
            }

            private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span,
                                           Function0<Unit> listener) {
                // Start, end and flags are copied so the replacement span covers exactly the same
                // text and behaves the same when the text is edited.
                int start = strBuilder.getSpanStart(span);
                int end = strBuilder.getSpanEnd(span);
                int flags = strBuilder.getSpanFlags(span);
                ClickableSpan clickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The optional listener runs before the link is opened, so it fires even
                        // if no activity can handle the URL.
                        if (listener != null) listener.invoke();
                        final Context context = view.getContext();
                        final Intent intent;

                        String url = span.getURL();
                        // links to the company's own web host are opened inside the app
                        if (url.matches(webUrlRegexp)) {
                            intent = new LauncherIntent(url);
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        }

                        // Only ActivityNotFoundException is caught; it is logged as a warning and
                        // the tap does nothing else.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Log.w(URLSpan.class.getSimpleName()
                                , "Actvity was not found for intent, " + intent.toString());
                        }
                    }
                };
                strBuilder.setSpan(clickable, start, end, flags);
                // The original URLSpan is removed so a tap is handled only by the new clickable
                // span.
                strBuilder.removeSpan(span);
            }

            @Provides
            public MessagesModuleLauncher provideMessagesModuleLauncher() {
                return () -> {
                    // Replaces the module with id MessagesModule.MODULE_ID, which instantiateModule
                    // creates as MessagesAndroidModule.
                    getModuleManager().replaceModule(
                        MessagesModule.MODULE_ID,
                        new MessagesModuleArguments(3)
                    );
                };
            }

            @Provides
            @Singleton
            public ElberexApiService elberexApiService(ElberexService elberexService ){
                return elberexService;
            }

            @Provides
            @Singleton
            public FullSyncService fullSyncService(FullSynchronizationService fullSynchronizationService ){
                return fullSynchronizationService;
            }

            @Provides
            public ModuleAvailabilityProvider moduleAvailableManager(ModuleAvailabilityProviderImpl provider) {
                return provider;
            }

            @Provides
            public ModuleDescriptionProvider moduleDescriptionProvider(ModuleDescriptionProviderImpl provider) {
                return provider;
            }

            @Provides
            @Singleton
            public AndroidModuleDescription provideReceiver(ResultsModuleDescription provider) {
                return provider;
            }

            @AppVersion
            @Provides
            public String provideVersionName() {
                // The version name is a literal here; it is not read from the package manager.
                return "7.10.0";
            }

        });
    }

    /*
     *       Получение различных модулей
     * */
    public Module instantiateModule(int id) {
        // Each call creates a fresh module and router, and the tablet flag is read from resources
        // each time.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

        switch (id) {

            // Every case builds its own new Router; all routers except the attestation and
            // messages ones also take the tablet flag.
            case AuthModule.MODULE_ID:
                return new ElberexAuthModule(getAssembly(), getAppEventBus(), isTablet);

            case RatingModule.MODULE_ID:
                return new RatingModule(
                    new RatingAndroidRouter(new Router<>(), isTablet, 43786),
                    getAssembly(),
                    getAppEventBus()
                );

            case LearnModule.MODULE_ID:
                return new LearnModule(
                    new LearnAndroidRouter(new Router<>(), isTablet, new AndroidUrlHandler()),
                    getAssembly(),
                    getAppEventBus()
                );

            case DiscoverModule.MODULE_ID:
                return new DiscoverModule(
                    new DiscoverRouter(new Router<>(), isTablet, new AndroidUrlHandler()),
                    getAssembly(),
                    getAppEventBus()
                );

            case AttestationModule.MODULE_ID:
                return new AttestationModule(
                    new AttestationAndroidRouter(new Router<>()),
                    getAssembly(),
                    getAppEventBus()
                );

            case InfoConstants.INFO_MODULE_ID:
                return new InfoModule(
                    new InfoAndroidRouter(new Router<>(), isTablet),
                    getAssembly(),
                    getAppEventBus()
                );

            case EventsModule.MODULE_ID:
                return new EventsModule(
                    new EventsRouter(isTablet, new Router<>()),
                    getAssembly(),
                    getAppEventBus()
                );

            case 43786:
                return new ProfileModule(
                    new ProfileAndroidRouter(
                        isTablet,
                        new Router<>(),
                        getAssembly().getInstance(ModuleIdProvider.class)
                    ),
                    getAssembly(),
                    getAppEventBus()
                );

            case ResultsModule.MODULE_ID:
                return new ResultsModule(
                    new ResultsAndroidRouter(new Router<>(), isTablet),
                    getAssembly(),
                    getAppEventBus()
                );

            case CertificateModule.MODULE_ID:
                return new CertificateModule(
                    new ResultsAndroidRouter(new Router<>(), isTablet),
                    getAssembly(),
                    getAppEventBus()
                );

            case MessagesModule.MODULE_ID:
                // The messages id yields the Android subclass, which provideMessagesModuleLauncher
                // relies on when it replaces this module.
                return new MessagesAndroidModule(
                    new MessagesChatAndroidRouter(new Router<>()),
                    getAssembly(),
                    getAppEventBus()
                );

            case 43844:
                return new MyTeamModule(
                    new MyTeamAndroidRouter(new Router<>(), isTablet),
                    getAssembly(),
                    getAppEventBus()
                );

            case GiftStoreModule.MODULE_ID:
                return new GiftStoreModule(
                    new GiftStoreRouter(new Router<>(), isTablet),
                    getAssembly(),
                    getAppEventBus()
                );

            case LearningProgramsModule.MODULE_ID:
                return new LearningProgramsModule(
                        new LearningProgramsRouter(new Router<>(), isTablet),
                        getAssembly(),
                        getAppEventBus()
                );

            case MainModule.MODULE_ID:
                return new MainModule(getAppEventBus());

            case ExitModule.MODULE_ID:
                return new ExitModule();

            default:
                // Ids without a case give null, which callers such as startAppFromLink must
                // tolerate.
                return null;
        }
    }

    private void startAppFromLink(Activity actv) {
        Intent intent = actv.getIntent();
        // Resolves the link to a module id, then either navigates inside the visible screens or
        // rewrites the intent and hands it to MainActivity; with data present the calling activity
        // always finishes.
        ModuleArgumentsFactory argumentsFactory = getAssembly().getInstance(ModuleArgumentsFactory.class);
        if (intent.getData() != null) {
            int moduleId;
            if (intent.getData().toString().startsWith(HTTP)) {
                moduleId = argumentsFactory.getModuleId(new ElberexLinkParser(intent.getData().toString()).getModule());
            } else {
                moduleId = argumentsFactory.getModuleId(intent.getData().getAuthority());
            }
            // -1 marks a link with no matching module; nothing is opened, but the activity still
            // finishes.
            if (moduleId != -1) {

                // For http links the module name comes from ElberexLinkParser, but a "tab" path
                // parameter of "badges" overrides it. For other schemes the URI host is used. A
                // null host becomes "" so the equals() checks below cannot throw.
                String host;
                if (intent.getData().toString().startsWith(HTTP)) {
                    ElberexLinkParser parser = new ElberexLinkParser(intent.getData().toString());
                    if (parser.getPathParam("tab").equals("badges"))
                        host = "badges";
                    else
                        host = parser.getModule();
                } else {
                    host = intent.getData().getHost();
                }
                host = host == null ? "" : host;
                if (isCoreActivityVisible()) {
                    // Arguments are built from the registered module for this id and the full link
                    // text.
                    ModuleArguments arguments = argumentsFactory.getModuleArguments(getModuleManager().getModules().get(moduleId), intent.getDataString(), true);
                    int pathSize = intent.getData().getPathSegments().size();

                    // && binds before ||, so this reads (path segments and arguments) or host
                    // "certificates" or host "badges". A "badges" link with no path segments still
                    // enters here, then, with pathSize 0, takes the forwarding branch.
                    if (pathSize != 0 && arguments != null || host.equals("certificates") || host.equals("badges")) {
                        // A "badges" link with a path opens reward details directly when the
                        // arguments carry a reward id, and otherwise replaces the module.
                        if (host.equals("badges") && pathSize > 0) {
                            if (arguments instanceof RewardDetailsModuleArguments)
                                startRewardDetalization(((RewardDetailsModuleArguments) arguments).getId(), null);
                            else
                                getModuleManager().replaceModule(moduleId, arguments);
                        } else {
                            // a temporary module instance is registered under a shifted id just to forward to it
                            Module module = instantiateModule(moduleId);
                            // A fresh instance has no module manager on its router, so it gets one
                            // here the same way onModuleManagerCreated does for the registered
                            // Results and Rating modules.
                            if (module instanceof ResultsModule) ((ResultsModule) module).setModuleManagerToRouter(getModuleManager());
                            if (module instanceof RatingModule) ((RatingModule) module).setModuleManagerToRouter(getModuleManager());
                            // Put, forward and remove run back to back, so for module id X the map
                            // holds an entry at X + 100000 only during forwardModule and returns
                            // to its earlier contents after.
                            getModuleManager().getModules().put(moduleId + 100000, module);
                            getModuleManager().forwardModule(moduleId + 100000, arguments);
                            getModuleManager().getModules().remove(moduleId + 100000);
                        }

                    } else getModuleManager().replaceModule(moduleId, arguments);
                } else {
                    // Marks the intent for MainModule before it is passed on or relaunched.
                    intent.putExtra("module_id", MainModule.MODULE_ID);
                    // Adds skipHome=false to the link's query before it is handed back to the
                    // activity, which then goes to MainModule through MainModule.MODULE_ID.
                    Uri data = intent.getData()
                        .buildUpon()
                        .appendQueryParameter("skipHome", Boolean.FALSE.toString())
                        .build();
                    intent.setData(data);
                    // The rewritten intent is stored on the activity so super.startAppFromLauncher
                    // below sees the module id and the skipHome parameter.
                    actv.setIntent(intent);
                    if (isActivityRunning(MainActivity.class)) {
                        // With MainActivity running, a "badges" link opens reward details over the
                        // current module and any other link restarts MainActivity with the
                        // rewritten data.
                        if (host.equals("badges")) {
                            if (data.toString().startsWith(HTTP)) {
                                ElberexLinkParser parser = new ElberexLinkParser(data.toString());
                                String extraType = parser.getPathParams().get("tab");
                                // The id is the path parameter whose key is the tab's value: tab
                                // "badges" with a "badges" parameter of "12" gives 12.
                                String extraId = parser.getPathParams().get(extraType);
                                if (extraType != null && extraType.equals("badges") && extraId != null) {
                                    // A non-numeric badge id is ignored. This call is reached only
                                    // when the tab is "badges" and an id is present.
                                    try {
                                        startRewardDetalization(Integer.parseInt(extraId), null);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Custom-scheme "badges" links take their id from
                                // DeprecatedElberexLinkParser.
                                DeprecatedElberexLinkParser parser = new DeprecatedElberexLinkParser(intent.getData().toString());
                                startRewardDetalization(parser.getId().intValue(), null);
                            }
                        } else {

                            // Unlike startAppFromNotification, this intent adds only NEW_TASK, not
                            // CLEAR_TOP.
                            Intent intent2 = new Intent(this, MainActivity.class);
                            intent2.putExtra("module_id", MainModule.MODULE_ID);
                            intent2.setData(data);
                            intent2.setAction(Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        }
                    } else {
                        // With no MainActivity running, the base launcher flow receives the
                        // rewritten intent set above.
                        super.startAppFromLauncher(actv);
                    }
                }
            }
            // Reached for every link with data, including unknown modules, so the launching
            // activity never stays open.
            actv.finish();
        }
    }

    /**
     * The current module is cast to ElberexModule without a type check. The screen opens only when
     * its router is a BaseRouter.
     */
    private void startRewardDetalization(int certId, Integer extra) {
        // The extra value is passed straight to the router; both callers in this class pass null.
        Module module = getModuleManager()
            .getRouter()
            .getCurrentItem();

        RouterWrapper routerWrapper = ((ElberexModule) module).getRouter();
        if (routerWrapper instanceof BaseRouter) {
            ((BaseRouter) routerWrapper).startRewardDetailizationScreen(certId, extra);
        }
    }

    public boolean isCoreActivityVisible() {
        // Plain field read; nothing in this class calls the two setters below.
        return isCoreActivityVisible;
    }

    public void coreActivityHided(){
        isCoreActivityVisible = false;
    }

    public  void coreActivityShowed(){
        isCoreActivityVisible = true;
    }

    /**
     * One instance is registered per downloadable class, and getDownloadableClass reports that
     * class so the binder can pick a handler for each download.
     */
    private static class DefaultDownloadNotifictionHandler implements NotificationHandler {

        private final Context context;
        private final Class<? extends Downloadable> clazz;

        public DefaultDownloadNotifictionHandler(Context context, Class<? extends Downloadable> clazz) {
            this.context = context;
            this.clazz = clazz;
        }

        @Override
        public Class<? extends Downloadable> getDownloadableClass() {
            return clazz;
        }

        @Override
        public void createNotification(NotificationCompat.Builder builder, Downloadable downloadable) {
            // While downloading, the notification shows only the app name and icon with empty
            // text.
            builder
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText("");
        }

        @Override
        public void onDownloaded(NotificationCompat.Builder builder, Downloadable downloadable) {

            // Maps the downloadable to a reminder type and owning module, asks that module for
            // reminder parameters and, if it returns any, makes the notification open their URL.
            Map<Integer, Module> modules = BaseApp.getApplication().getModuleManager().getModules();
            String type = null;
            Integer moduleId = null;
            int reminderObjectId = downloadable.getId();
            // Order matters: InfoDownloadable is checked first, and a download is treated as a
            // training if either its class or its type string "trainings" matches, before the test
            // check is reached.
            if (downloadable instanceof InfoDownloadable) {
                type = ((InfoDownloadable) downloadable).isInteractive() ? "new_interactive" : "new_info";
                moduleId = InfoConstants.INFO_MODULE_ID;
            } else if (downloadable instanceof TrainingDownloadable || downloadable.getType().equals("trainings")) {
                type = "new_training";
                moduleId = LearnModule.MODULE_ID;
            } else if (downloadable.getType().equals("learning_programs")) {
                type = "program";
                moduleId = LearningProgramsModule.MODULE_ID;
            } else if (downloadable instanceof TestDownloadable) {
                TestDownloadable testDownloadable = (TestDownloadable) downloadable;
                type = testDownloadable.isTest() ? "new_test" : "new_interview";
                moduleId = AttestationModule.MODULE_ID;
                // interviews use negative ids to be told apart from tests
                if (!testDownloadable.isTest()) reminderObjectId = -reminderObjectId;
            }

            // An unrecognised download returns early, leaving the builder as createNotification
            // set it.
            if (type == null) return;

            ReminderParams reminderParams = null;
            Module module = modules.get(moduleId);
            // Only a module implementing ReminderParamsProvider can supply parameters; any other
            // module, or a null result, ends the method without a tap action.
            if (module instanceof ReminderParamsProvider) {
                reminderParams = ((ReminderParamsProvider) module).getObjectForType(type, reminderObjectId);
            }
            
            if (reminderParams == null) return;

            // The object id is the request code, so a test and an interview with the same id, 7
            // and -7, get separate PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing one
            // with the same code.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                reminderObjectId,
                new LauncherIntent(reminderParams.getUrl()),
                PendingIntent.FLAG_UPDATE_CURRENT
            );

            builder
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.common_material_downloaded_push, reminderParams.getTitle()))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent);
        }

        @Override
        public void onDownloadError(NotificationCompat.Builder builder, Downloadable downloadable) {
            // A long toast is shown from the stored context as well as the error text in the
            // notification.
            Toast.makeText(context,
                R.string.common_materials_download_error_push,
                Toast.LENGTH_LONG
            ).show();

            builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.common_materials_download_error_push))
                .setSmallIcon(R.drawable.ic_notification);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the attached base context, so it runs after
        // super.attachBaseContext.
        MultiDex.install(this);
    }

    private boolean isLoggedIn() {
        final UserStorage storage = getAssembly().getInstance(UserStorage.class);
        User user = storage.getUser();
        // Logged in means a stored user with a non-empty login; the analytics setup above checks
        // the email instead.
        return user != null && !StringUtils.isEmpty(user.getLogin());
    }

    @SuppressWarnings("deprecation")
    public boolean isActivityRunning(Class<? extends Activity> activityClass) {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // API 23 and later list this app's own tasks through getAppTasks; older versions
                // scan getRunningTasks. In both cases only a task's base activity is compared by
                // class name.
                if (Build.VERSION.SDK_INT >= 23) {
                    for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
                        if (task.getTaskInfo().baseActivity.getClassName().equals(activityClass.getName()))
                            return true;
                    }
                } else {
                    List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
                    for (ActivityManager.RunningTaskInfo task : services) {
                        if (task.baseActivity.getClassName().equals(activityClass.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while querying tasks is printed and reported as not running.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setCount(int count) {
        // Badge counts from injected AppIconBadgeManager callers are passed straight to
        // NotificationBadge.
        NotificationBadge.applyCount(count);
    }

    private void initBlockCanary() {
    }

    @Override
    public int getRatingModuleId() {
        // Returned to the profile router through ModuleIdProvider, which the container maps to
        // this app.
        return RatingModule.MODULE_ID;
    }

    @Override
    public int getResultsModuleId() {
        return ResultsModule.MODULE_ID;
    }

    /**
     * The id must match the ElberexAuthModule case in instantiateModule.
     */
    @Override
    public int getStartModuleId() {
        return AuthModule.MODULE_ID;
    }
}
