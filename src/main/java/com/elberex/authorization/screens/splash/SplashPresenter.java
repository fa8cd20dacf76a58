/*
 * Drives splash startup as a step machine whose progress is kept in SplashPresenterState. Each
 * asynchronous result from the interactor (config refresh, data sync, update check) updates that
 * state and calls processCurrentStep again. processCurrentStep then reads the next step and either
 * loads config, opens the login screen, syncs data, checks for an app update, or routes to the
 * update screen or the main module. The view is driven only from these callbacks, and the config
 * error dialog calls back into loadConfig to retry.
 */
package com.elberex.authorization.screens.splash;

import android.annotation.SuppressLint;

import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.services.UpdateRule;
import com.elberex.authorization.services.UpdateRuleProvider;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.providers.IntercomActionsProvider;
import com.elberex.core.services.CodeException;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.synchronization.SyncState;
import com.elberex.core.services.synchronization.SynchronizationException;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class SplashPresenter extends Presenter<AuthRouter, SplashAndroidView, SplashInteractor, ScreenArguments> {

    private final AppEventBus eventBus;
    private final KeyValueStore store;
    private final UserStorage userStorage;
    private final UpdateRuleProvider updateRuleProvider;
    private final IntercomActionsProvider intercomActionProvider;

    /**
     * Store key under which the update description is saved. It is public so other code can read
     * the same entry.
     */
    public static final String UPDATE_TEXT = "UPDATE_TEXT";

    private SplashPresenterState state;

    @Inject
    public SplashPresenter(AppEventBus eventBus, KeyValueStore store,
                           UserStorage userStorage, UpdateRuleProvider updateRuleProvider
                            , IntercomActionsProvider intercomActionProvider) {
        this.eventBus = eventBus;
        this.store = store;
        this.userStorage = userStorage;
        this.updateRuleProvider = updateRuleProvider;
        this.intercomActionProvider = intercomActionProvider;

        // The state is created here so that showed can keep it across later displays when a reset
        // is not wanted.
        state = new SplashPresenterState();

        eventBus.fireEventOnUiThread(new CoreEvents.AccessCodeScreenExit());
    }

    @Override
    public void showed() {
        super.showed();
        // A fresh state is built only when no access code is needed and the license is accepted;
        // otherwise the state from the earlier pass is kept. The three flags below are refreshed
        // on every display, and config presence is forced to false so it is set again only by the
        // next config load.
        if (!getInteractor().isAccessCodeNeeded() && getInteractor().isLicenseAccepted()) {
            state = new SplashPresenterState();
        }
        state.setApplicationRestartNeeded(getInteractor().isApplicationRestartNeeded());
        state.setConfigPresence(false);
        state.setUserDataValid(getInteractor().isUserDataActualAndValid());
        processCurrentStep();
    }

    public void startMainScreen() {
        getRouter().startAuthMainScreen();
    }

    private void processCurrentStep() {
        switch (state.getNextStep()) {
            case GET_CONFIG:
                // Logged-out users see the spinner while config loads. Logged-in users instead get
                // their Intercom credentials refreshed before the load.
                if (!userStorage.isLoggedIn()) {
                    getView().showCircleProgress();
                } else {
                    updateIntercomFields();
                }
                loadConfig();
                break;
            case LOGIN:
                getView().hideCircleProgress();
                startMainScreen();
                break;
            case LOAD_DATA:
                getView().hideCircleProgress();
                loadData();
                break;
            case LOAD_UPDATE:
                getView().hideCircleProgress();
                loadUpdate();
                break;
            case DONE:
                // The locale flag is cleared before routing, so it is reported for one pass only.
                checkLocaleChanged();
                if (state.isUpdatePresent()) {
                    getRouter().startUpdateScreen(state.getUpdate());
                } else {
                    getRouter().startMainModule();
                }
                break;
        }
    }

    private void updateIntercomFields() {
        this.intercomActionProvider.updateUserCredentionals();
    }

    private void checkLocaleChanged() {
        if (store.getBoolean("locale_changed")) {
            store.setBoolean("locale_changed", false);
        }
    }

    @SuppressLint("CheckResult")
    public void loadConfig() {
        // The callback receives either a result or an error. hasConfig is read in both cases, so a
        // config stored earlier still lets the flow continue when the refresh fails.
        getInteractor().updateConfiguration().subscribe((b, e) -> {
            boolean hasConfig = getInteractor().hasConfig();
            state.setConfigPresence(hasConfig);
            if (e != null) {
                // Maintenance is recorded and announced, but the handling below still runs.
                if (e instanceof MaintenanceException)  {
                    eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                    state.setMaintenance(true);
                }
                // Codes 4009, 4010 and 4011 end the callback here: no error dialog is shown and no
                // next step is run.
                if (isAccessCodeException(e)) {
                    return;
                }
                // Without any config the retry dialog is shown. With a stored config the next step
                // runs despite the error.
                if (!hasConfig) {
                    getView().showConfigLoadingError();
                } else {
                    processCurrentStep();
                }
            } else {
                processCurrentStep();
            }
        });
    }

    private boolean isAccessCodeException(Throwable e) {
        if (!(e instanceof CodeException)) {
            return false;
        }
        int code = ((CodeException) e).getCode();

        // Example: a CodeException with code 4010 returns true; code 4008, or any other exception
        // type, returns false.
        return code == 4009 || code == 4010 || code == 4011;
    }

    private void loadData() {
        checkUserIdAndWriteIfNeeded();


        // Config is refreshed again, then the makeUpdate stream emits SyncState values. Each
        // emission updates the progress bar. An error or normal completion both mark the sync as
        // done and then advance to the next step.
        getInteractor().updateConfiguration().toObservable()

                .flatMap(b -> getInteractor().makeUpdate())
                .doOnSubscribe(disposable -> getView().fadeInLogoAndShowProgress())
                .subscribe(state -> processSyncStateUpdate(state)
                        , e -> processSyncError(e)
                        , () -> {
                    state.syncDone();
                    processCurrentStep();
                });
    }


    private void processSyncStateUpdate(SyncState s) {
        // Only the first emission swaps the spinner for the bar; progressShowed keeps later
        // emissions from doing it again.
        if (!state.isProgressShowed()) {
            getView().hideCircleProgress();
            getView().showProgress();
        }
        state.progressShowed();
        // Example: totalModules 12 and synchronizedModules 3 show the bar at 3 of 12.
        getView().setTotalSize(s.totalModules);
        getView().setDownloadedSize(s.synchronizedModules);
    }

    /**
     * A sync error ends the sync instead of stopping the flow. The user sees a notice, the state
     * records that errors happened and whether this error stops sync, and then the next step runs,
     * as it does on normal completion.
     */
    private void processSyncError(Throwable e) {
        e.printStackTrace();
        getView().messageSomeDataNotLoaded();
        boolean shouldStopSync = false;

        shouldStopSync = isExceptionStopsSync(e);
        state.onErrorsInSync();
        Boolean finalShouldStopSync = shouldStopSync;
        state.setShouldStopSync(finalShouldStopSync);
        state.syncDone();
        processCurrentStep();
    }

    /**
     * Checks the exception itself, then its direct cause. When the cause is one of the two types,
     * its verdict replaces the outer one. Example: a SynchronizationException reporting true,
     * wrapping an UpdateException reporting false, gives false.
     */
    private boolean isExceptionStopsSync(Throwable e) {
        boolean shouldStopSync = false;
        if (e instanceof UpdateException) {
            shouldStopSync = ((UpdateException) e).shouldStopSync();
        } else if(e instanceof SynchronizationException) {
            shouldStopSync = ((SynchronizationException) e).shouldStopSync();
        }
        Throwable e1 = e.getCause();
        if (e1 != null) {
            if (e1 instanceof UpdateException) {
                shouldStopSync = ((UpdateException) e1).shouldStopSync();
            } else if(e1 instanceof SynchronizationException) {
                shouldStopSync = ((SynchronizationException) e1).shouldStopSync();
            }
        }
        return shouldStopSync;
    }

    private void checkUserIdAndWriteIfNeeded() {
        User u = userStorage.getUser();
        // A stored user with id zero or less is rebuilt with the id saved under SP_PREVIOUS_ID.
        // Every other field is copied unchanged, and the result is saved back.
        if (u.id <=0) {
            int previousId = store.getInt("SP_PREVIOUS_ID");
            u = new User(previousId, u.login, u.firstName, u.lastName,
                    u.email, u.phone, u.avatar, u.groups, u.role, u.isEmailVerified, u.allowSkipMaterials, u.chief);
            userStorage.saveUser(u);
        }

    }

    @SuppressLint("CheckResult")
    private void loadUpdate() {
        // The server is asked about an update only under SHOULD_UPDATE. Under any other rule, or
        // when the check fails, updateDone(null) records that there is no update and the flow
        // continues.
        if (updateRuleProvider.get() == UpdateRule.SHOULD_UPDATE) {
            getInteractor().checkUpdate().subscribe((bean, e) -> {
                if (e != null) {
                    state.updateDone(null);
                    processCurrentStep();
                } else {
                    // The description is stored only when an update is present; updateDone still
                    // receives success, which may be null.
                    if (bean.success != null)
                        store.setString(UPDATE_TEXT, bean.success.getDescription());

                    state.updateDone(bean.success);
                    processCurrentStep();
                }
            });
        } else {
            state.updateDone(null);
            processCurrentStep();
        }
    }
}
