/*
 * Drives the interview details screen. loadData fetches the interview for the argument id,
 * receiveData syncs and then reports success or failure, and onDataLoaded fills the view.
 * onDataLoaded also decides whether the start and download buttons appear and clears the
 * interview's new flag. Downloads go through a DetailsDownloadsPresenterMiddleware that is bound
 * to the interactor once content is found. Its dialog listener is set in viewCreated, and its
 * progress listener is registered in showed and removed in hided. The interview and statistic
 * fields are filled during loading and read later by the click and dialog handlers.
 */
package com.elberex.attestation.screens.interviews.details;

import com.elberex.attestation.AttestationAnalyticService;
import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.screens.DetailsDownloadsPresenterMiddleware;
import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.core.providers.IntercomActionsProvider;
import com.elberex.core.screens.details.BaseDetailsPresenter;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.downloadable.DownloadStatus;

import javax.inject.Inject;

public class InterviewDetailsPresenter
        extends BaseDetailsPresenter<AttestationAndroidRouter, InterviewDetailsAndroidView, InterviewDetailsInteractor, InterviewDetailsArguments> {

    private final AttestationSynchronizationService synchronizationService;

    private Interview interview;
    private InterviewStatistic statistic;
    private AttestationAnalyticService analyticService;
    private IntercomActionsProvider intercomActionsProvider;

    private DetailsDownloadsPresenterMiddleware downloadsMiddleware;
    /**
     * Total size of the interview's downloadable content. It is set in onDataLoaded only when the
     * download button is shown.
     */
    private long fullSize;

    @Inject
    public InterviewDetailsPresenter(AttestationSynchronizationService synchronizationService,
                                     AttestationAnalyticService analyticService,
                                     IntercomActionsProvider intercomActionsProvider) {
        this.synchronizationService = synchronizationService;
        this.analyticService = analyticService;
        this.intercomActionsProvider = intercomActionsProvider;
        downloadsMiddleware = new DetailsDownloadsPresenterMiddleware();
    }

    @Override
    public void viewCreated() {
        downloadsMiddleware.setDialogListener(new DetailsDownloadsPresenterMiddleware.OnDialogListener() {
            @Override
            public void onDownload() {
                analyticService.sendInterviewDownloadContentClickEvent();
            }

            @Override
            public void onDelete() {
                // Relies on statistic having been set by onDataLoaded. Deleting the content of a
                // completed interview hides the button, matching the deletedContent rule there.
                if (statistic.getCompleted()) {
                    getView().hideDownloadContentButton();
                }
                analyticService.sendInterviewDeleteContentClickEvent();
            }

            @Override
            public void onHasContent() {

            }
        });
    }

    @Override
    public void showed() {
        super.showed();
        intercomActionsProvider.showNotifications();
        // Paired with the unregister in hided, so the middleware gets progress only between showed
        // and hided.
        getInteractor().registerProgressListener(downloadsMiddleware.getProgressListener());
    }

    @Override
    protected boolean loadData() {
        int interviewId = getArguments().getId();
        interview = getInteractor().getInterview(interviewId);
        // Returns false when no interview exists for the id. onDataLoaded and
        // onStartInterviewClick read this field without a null check.
        return interview != null;
    }

    @Override
    protected void receiveData() {
        getView().fadeInProgress();
        // Progress fades in before the sync and fades out in both callbacks, after
        // onReceiveSuccess or onReceiveFailed runs. A failure also shows the no-network toast.
        synchronizationService.syncAndWaitOnMainThread(new UpdateListener() {
            @Override
            public void onEndUpdate() {
                onReceiveSuccess();
                getView().fadeOutProgress();
            }

            @Override
            public void onError(final Exception e) {
                onReceiveFailed();
                getView().fadeOutProgress();
                getView().showNoNetworkToast();
            }
        });
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        int interviewId = getArguments().getId();
        statistic = getInteractor().getInterviewStatistic(interviewId);

        getView().setLevelName(interview.getLevel().getName());
        getView().setName(interview.getName());
        getView().setDescription(interview.getDescription());
        getView().setQuestionCount(interview.getQuestionCount());
        // With zero questions there is nothing to start, so the start button is hidden.
        if (interview.getQuestionCount() == 0) {
            getView().hideStartButton();
        }

        if (statistic.getCompleted()) {
            getView().showAsCompleted();
        } else {
            getView().showAsAvailable();
        }

        // A completed interview whose content status is NONE counts as deleted and gets no
        // download button. Example: completed, with images and status NONE, hides the button. Not
        // completed, with images, shows it, computes fullSize, sets the middleware's data, binds
        // it to the interactor and then refreshes its status.
        boolean deletedContent =
                statistic.getCompleted() &&
                        getInteractor().getContentDownloadStatus(getArguments().getId()) == DownloadStatus.NONE;

        if (getInteractor().hasTestContent(interviewId) && !deletedContent) {
            getView().showDownloadContentButton();
            fullSize = getInteractor().getContentSize(interviewId);
            getDownloadsMiddleware().setInterviewData(interviewId, fullSize);
            downloadsMiddleware.bind(getInteractor().getDownloadsMiddleware());
            getDownloadsMiddleware().setDownloadStatus();
        } else {
            getView().hideDownloadContentButton();
        }

        // The flag is cleared locally, then stored and synced by the interactor, so the stored
        // interview is no longer marked new.
        if (interview.isNew()) {
            interview.setNew(false);
            getInteractor().syncIsNewChange(interview);
        }
    }

    @Override
    public void hided() {
        getInteractor().unregisterProgressListener(downloadsMiddleware.getProgressListener());
    }

    public String getTitle() {
        // Fetches the interview again rather than reading the field, so it does not depend on
        // loadData having run.
        return getInteractor().getInterview(getArguments().getId()).getLevel().getName();
    }

    public void onStartInterviewClick() {
        intercomActionsProvider.hideNotifications();
        analyticService.sendInterviewOpenClickEvent();

        final int interviewId = getArguments().getId();
        analyticService.sendSurveyStartEvent(interviewId, interview.getName());

        // Online, the interview starts at once. Offline, it starts only when its content status is
        // DOWNLOADED; otherwise the view shows the content alert.
        if (getInteractor().isOnline()) {
            getRouter().startInterviewProcessScreen(interviewId);
        } else {
            if (getInteractor().getContentDownloadStatus(interviewId).equals(DownloadStatus.DOWNLOADED)) {
                getRouter().startInterviewProcessScreen(interviewId);
            } else {
                getView().showAlertHasContent();
            }
        }
    }

    public DetailsDownloadsPresenterMiddleware getDownloadsMiddleware() {
        return downloadsMiddleware;
    }
}
