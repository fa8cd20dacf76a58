/*
 * Drives the test details screen. loadData fetches the test by the id in the arguments, and
 * onDataLoaded reads its statistic and merged settings to fill the view and decide which buttons
 * show. When the test has image content, a DetailsDownloadsPresenterMiddleware owned by this
 * presenter is bound to the interactor to track downloads. Between showed and hided the presenter
 * receives download progress and app events, and a SyncDone event reloads the data. Starting a
 * test depends on connectivity, the content's download status and strict mode, which sends the
 * user to an alert screen before the test process.
 */
package com.elberex.attestation.screens.tests.details;

import com.elberex.attestation.AttestationAnalyticService;
import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.screens.DetailsDownloadsPresenterMiddleware;
import com.elberex.attestation.screens.tests.process.TestSettingsProvider;
import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.core.data.Certificate;
import com.elberex.core.data.common.TestSettings;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.TestStrictMode;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.providers.IntercomActionsProvider;
import com.elberex.core.screens.details.BaseDetailsPresenter;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.downloadable.DownloadStatus;

import javax.inject.Inject;

public class TestDetailsPresenter extends BaseDetailsPresenter<AttestationAndroidRouter, TestDetailsAndroidView, TestDetailsInteractor, TestDetailsArguments> implements AppEventListener {

    /**
     * statistic, test and testSettings are filled by loadData and onDataLoaded. The dialog
     * listener and the click handlers read them, so they assume data has already loaded.
     */
    private TestStatistic statistic;
    private Test test;
    private TestSettings testSettings;
    /**
     * When true, starting a test opens the process alert screen instead of the process screen.
     */
    private boolean strictMode;
    private boolean isTablet;
    private ModuleAvailabilityProvider provider;
    private final AppEventBus eventBus;
    private final AttestationSynchronizationService synchronizationService;
    private final TestSettingsProvider settingsProvider;
    /**
     * Created once in the constructor, so its progress listener stays the same object across
     * showed and hided.
     */
    private DetailsDownloadsPresenterMiddleware downloadsMiddleware;
    private AttestationAnalyticService analyticService;
    private IntercomActionsProvider intercomActionsProvider;

    @Inject
    public TestDetailsPresenter(@TestStrictMode boolean strictMode, @IsTablet boolean isTablet,
                                AttestationSynchronizationService synchronizationService,
                                ModuleAvailabilityProvider provider,
                                TestSettingsProvider settingsProvider,
                                AppEventBus eventBus,
                                AttestationAnalyticService analyticService, IntercomActionsProvider intercomActionsProvider) {
        this.strictMode = strictMode;
        this.isTablet = isTablet;
        this.provider = provider;
        this.eventBus = eventBus;
        this.synchronizationService = synchronizationService;
        this.settingsProvider = settingsProvider;
        this.downloadsMiddleware = new DetailsDownloadsPresenterMiddleware();
        this.analyticService = analyticService;
        this.intercomActionsProvider = intercomActionsProvider;
    }

    @Override
    public void viewCreated() {
        // onDelete reads test, statistic and testSettings, which are set only in onDataLoaded.
        downloadsMiddleware.setDialogListener(new DetailsDownloadsPresenterMiddleware.OnDialogListener() {
            @Override
            public void onDownload() {
                analyticService.sendTestDownloadContentClickEvent();
            }

            @Override
            public void onDelete() {
                // After content is deleted, the button disappears when details are not allowed and
                // every turn is used (for example 3 of 3 turns). This is the same check
                // onDataLoaded applies to content that is not downloaded.
                if (!testSettings.allowSeeDetails) {
                    if (statistic.getCurrentTurn() == test.getTurnsCount()) {
                        getView().hideDownloadContentButton();
                    }
                }

                analyticService.sendTestDeleteContentClickEvent();
            }

            @Override
            public void onHasContent() {

            }
        });

    }

    @Override
    public void showed() {
        intercomActionsProvider.showNotifications();
        // Registered here and removed in hided with the same listener object, so progress only
        // reaches the middleware while the screen is shown.
        getInteractor().registerProgressListener(downloadsMiddleware.getProgressListener());
        synchronizationService.sync(new EmptyUpdateListener());
        super.showed();
        // Added after super.showed and removed in hided. While it is registered, SyncDone events
        // rebuild the screen.
        eventBus.addListener(this);
    }




    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        // The test itself was stored by loadData; the statistic is read again on every load.
        int testId = getArguments().getId();
        statistic = getInteractor().getTestStatistic(testId);
        // Global settings from settingsProvider are merged with the test's own settings.
        // allowSeeDetails in this result controls the details button and the download-button
        // hiding below.
        testSettings = settingsProvider.getSettings().merge(test.getTestSettings());
        getView().setName(test.getName());
        getView().setDescription(test.getDescription());
        getView().setQuestionCount(test.getQuestionCount());
        getView().setTurn(statistic.getCurrentTurn(), test.getTurnsCount());
        getView().setLevelName(test.getLevel().getName());
        // The certificate is shown only when the certificates module is available.
        if (provider.isModuleAvailable("certificates")) {
            getView().setCertificate(statistic.getCertificate());
        }
        setTime(test.getTimeLimit());
        // Details and start buttons apply only to an available level and a test with at least one
        // question; otherwise every button is hidden.
        if (test.getLevel().isAvailable() && test.getQuestionCount() != 0) {
            // The details button needs at least one turn taken, permission to see details and no
            // check in progress.
            if (statistic.getCurrentTurn() > 0 && testSettings.allowSeeDetails && !statistic.isChecking()) {
                getView().showDetailsButton();
            } else {
                getView().hideDetailsButton();
            }
            // The start button stays while turns remain: with 2 of 3 turns used it shows, with 3
            // of 3 it hides.
            if (statistic.getCurrentTurn() < test.getTurnsCount()) {
                getView().showStartButton();
            } else {
                getView().hideStartButton();
            }
        } else {
            getView().hideButtons();
        }
        getView().showIsChecking(statistic.isChecking());
        // The middleware gets the id and content size, is bound to the interactor, and only then
        // refreshes its status, so the status is read with both in place.
        if (getInteractor().hasTestContent(testId)) {
            getView().showDownloadContentButton();
            getDownloadsMiddleware().setTestData(testId, getInteractor().getContentSize(testId));
            getDownloadsMiddleware().bind(getInteractor().getDownloadsMiddleware());
            getDownloadsMiddleware().setDownloadStatus();
        } else {
            getView().hideDownloadContentButton();
        }

        // Even when content exists, the button is hidden if nothing is downloaded (status NONE),
        // details are not allowed and every turn is used.
        if (getInteractor().getDownloadsMiddleware().getContentDownloadStatus(test.getId())
                == DownloadStatus.NONE) {
            if (!testSettings.allowSeeDetails) {
                if (statistic.getCurrentTurn() == test.getTurnsCount()) {
                    getView().hideDownloadContentButton();
                }
            }
        }

        // Each flag is cleared on the local test before its provider call stores that test. A
        // single sync follows, whichever of the two flags were set.
        if (test.isNew() || test.isChecked()) {
            if (test.isNew()) {
                test.setNew(false);
                getInteractor().syncIsNewChange(test);
            }
            if (test.isChecked()) {
                test.setChecked(false);
                getInteractor().syncIsChecked(test);
            }
            getInteractor().sync();
        }
    }

    @Override
    protected boolean loadData() {
        int testId = getArguments().getId();
        test = getInteractor().getTest(testId);
        return test != null;
    }

    @Override
    public void hided() {
        // Undoes the two registrations made in showed.
        eventBus.removeListener(this);
        getInteractor().unregisterProgressListener(downloadsMiddleware.getProgressListener());
    }

    public void onDetailsClick() {
        intercomActionsProvider.hideNotifications();
        getRouter().startTestFinalDetailsScreen(getArguments().getId(), true);
    }

    public DetailsDownloadsPresenterMiddleware getDownloadsMiddleware() {
        return downloadsMiddleware;
    }

    /**
     * Offline, the test starts only when its content is DOWNLOADED; otherwise an alert about
     * content is shown. Online, a download in any state other than DOWNLOADED or NONE is cancelled
     * before the test starts. In both start paths strict mode routes to the alert screen instead
     * of the process screen.
     */
    public void onStartTestClick() {
        analyticService.sendTestOpenClickEvent();
        int id = getArguments().getId();
        if (!getInteractor().isOnline()) {
            if (getInteractor().getContentDownloadStatus(id).equals(DownloadStatus.DOWNLOADED)) {
                analyticService.sendTestStartEvent(id, test.getName());
                intercomActionsProvider.hideNotifications();
                if (strictMode) {
                    getRouter().startTestProcessAlertScreen(id);
                } else {
                    getRouter().startTestProcessScreen(id);
                }
            } else {
                getView().showAlertHasContent();
            }
        } else {
            DownloadStatus status = getInteractor().getContentDownloadStatus(id);
            if (!status.equals(DownloadStatus.DOWNLOADED) && !status.equals(DownloadStatus.NONE)) {
                getInteractor().cancelDownload(id);
            }
            intercomActionsProvider.hideNotifications();
            analyticService.sendTestStartEvent(id, test.getName());
            if (strictMode) {
                getRouter().startTestProcessAlertScreen(id);
            } else {
                getRouter().startTestProcessScreen(id);
            }
        }
    }

    private void setTime(int seconds) {
        // Only whole minutes reach the view, by integer division; 150 seconds gives 2 and the
        // remainder is dropped.
        int sec = seconds % 60;
        int minut = (seconds / 60);
        getView().setTestTime(minut);
    }

    @Override
    public void receiveData() {
        getView().fadeInProgress();
        synchronizationService.syncAndWaitOnMainThread(new UpdateListener() {
            @Override
            public void onEndUpdate() {
                onReceiveSuccess();
                getView().fadeOutProgress();
            }

            @Override
            public void onError(Exception e) {
                onReceiveFailed();
                getView().fadeOutProgress();
                getView().showNoNetworkToast();
            }
        });
    }

    @Override
    public void onEvent(AppEvent event) {
        // Only a finished sync is handled. It calls needReload and then reloadData from the base
        // presenter, so the buttons and statistic are rebuilt.
        if (event instanceof CoreEvents.SyncDone) {
            needReload();
            reloadData();
        }
    }

    public void onClickCertificate(Certificate certificate) {
        // Passes isTablet along so the router can choose how to open the certificate screen.
        getRouter().startCertificateScreen(certificate, isTablet);
    }
}
