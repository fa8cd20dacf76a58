/*
 * Gives the splash presenter its checks and its three background jobs: refreshing the
 * configuration with the user's modules, running the module sync as a stream of progress states,
 * and asking the server for a newer app version. The jobs do their work on the IO scheduler and
 * deliver results on the injected main-thread scheduler, so callers can touch the view directly.
 * The boolean checks read storage synchronously on the calling thread.
 */
package com.elberex.authorization.screens.splash;

import com.elberex.authorization.beans.requests.UpdateApkRequestBean;
import com.elberex.authorization.services.AuthContextInteractorService;
import com.elberex.authorization.services.AuthRetrofitInteractorService;
import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.AppVersion;
import com.elberex.core.di.annotations.IsAppFromMarket;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.module.accesscode.modules.screens.AccessCodeInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.LicenseStorage;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.synchronization.SyncProgressListener;
import com.elberex.core.services.synchronization.SyncState;
import com.elberex.core.utils.StringUtils;
import com.elberex.downloadable.Downloadable;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * The splash's work: the configuration with the company's modules, the sync of every module and the
 * update check. Every answer comes on the main thread.
 */
public class SplashInteractor extends Interactor {

    private final ConfigurationManager configurationManager;
    private final AuthContextInteractorService contextService;
    private final AuthRetrofitInteractorService api;
    private final UserStorage userStorage;
    private final AuthStorage authStorage;
    private final LicenseStorage licenseStorage;
    private final UserVerificationStorage verificationStorage;
    private final KeyValueStore store;
    /**
     * Both are injected once and passed unchanged to every update check.
     */
    private final String appVersion;
    private final boolean isAppFromMarket;
    /**
     * The scheduler that all three asynchronous methods observe on.
     */
    private final Scheduler mainThread;

    @Inject
    public SplashInteractor(ConfigurationManager configurationManager,
                            AuthContextInteractorService contextService,
                            AuthRetrofitInteractorService api,
                            UserStorage userStorage,
                            AuthStorage authStorage,
                            LicenseStorage licenseStorage,
                            UserVerificationStorage verificationStorage,
                            KeyValueStore store,
                            @AppVersion String appVersion,
                            @IsAppFromMarket boolean isAppFromMarket,
                            @MainThread Scheduler mainThread) {
        this.configurationManager = configurationManager;
        this.contextService = contextService;
        this.api = api;
        this.userStorage = userStorage;
        this.authStorage = authStorage;
        this.licenseStorage = licenseStorage;
        this.verificationStorage = verificationStorage;
        this.store = store;
        this.appVersion = appVersion;
        this.isAppFromMarket = isAppFromMarket;
        this.mainThread = mainThread;
    }

    /**
     * Read from the shared key-value store under the key that AccessCodeInteractor defines.
     */
    public boolean isAccessCodeNeeded() {
        return store.getBoolean(AccessCodeInteractor.ACCESS_CODE_NEEDED);
    }

    public boolean isLicenseAccepted() {
        return licenseStorage.isLicenseAccepted();
    }

    public boolean isApplicationRestartNeeded() {
        return contextService.isApplicationRestartNeeded();
    }

    /**
     * A signed-in user who has accepted the licence and has nothing left to fill in or confirm.
     */
    public boolean isUserDataActualAndValid() {
        // All four must hold. A login with an empty refresh token counts as invalid, and any entry
        // left in the verification storage also makes the result false.
        return userStorage.isLoggedIn()
                && !StringUtils.isEmpty(authStorage.getRefreshToken())
                && licenseStorage.isLicenseAccepted()
                && verificationStorage.isEmpty();
    }

    public boolean hasConfig() {
        return configurationManager.hasConfig();
    }

    /**
     * The company configuration, then, for a signed-in user, the modules the company gives them.
     */
    public Single<Boolean> updateConfiguration() {
        // The configuration result passes through unchanged, and the modules request only decides
        // whether settings get saved. A logged-out user skips the request. A modules answer with
        // an error or no success body is ignored and hasConfig is still emitted, but a failure of
        // getModules itself fails the whole Single.
        return configurationManager.updateConfig()
                .flatMap(hasConfig -> !userStorage.isLoggedIn() ? Single.just(hasConfig) : api.getModules().map(modules -> {
                    if (!modules.isError() && modules.success != null) {
                        configurationManager.saveModulesSettings(modules.success);
                    }
                    return hasConfig;
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread);
    }

    /**
     * The sync of every available module, as the part done out of 100.
     */
    public Observable<SyncState> makeUpdate() {
        // Turns the listener-based sync into an Observable. Each onProgress emits a state and
        // onError ends the stream with that error. onComplete for a single item emits nothing, and
        // only onEndUpdate completes the stream. Every subscription starts a new sync.
        return Observable.<SyncState>create(emitter -> contextService.makeUpdate(new SyncProgressListener() {
            @Override
            public void onProgress(Downloadable downloadable, int progress) {
                // For example, a progress of 40 emits a state built from 100 and 40.
                emitter.onNext(new SyncState(100, progress));
            }

            @Override
            public void onError(Downloadable downloadable, Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete(Downloadable downloadable) {
            }

            @Override
            public void onEndUpdate() {
                emitter.onComplete();
            }
        })).subscribeOn(Schedulers.io()).observeOn(mainThread);
    }

    public Single<UpdateApkRequestBean> checkUpdate() {
        // The current version and the market flag are sent with every check.
        return api.getUpdateVersion(appVersion, isAppFromMarket)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread);
    }
}
