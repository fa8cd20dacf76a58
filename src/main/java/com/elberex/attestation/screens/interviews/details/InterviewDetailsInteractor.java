/*
 * Supplies the interview details screen with data from local providers and works out which images
 * an interview needs for offline use. hasTestContent answers whether any such image exists.
 * getContentDownloadable overrides the superclass hook and gathers those same images into one
 * TestDownloadable with their summed size. syncIsNewChange saves an interview whose new flag has
 * changed and then calls sync on the inherited synchronization service.
 */
package com.elberex.attestation.screens.interviews.details;

import com.elberex.attestation.data.beans.downloadable.TestDownloadable;
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.db.interviews.InterviewOption;
import com.elberex.attestation.data.db.interviews.InterviewQuestion;
import com.elberex.attestation.data.providers.AttestationIsNewProvider;
import com.elberex.attestation.data.providers.interview.InterviewProvider;
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider;
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider;
import com.elberex.attestation.data.services.IAttestationContextInteractorService;
import com.elberex.attestation.screens.DetailsDownloadsInteractorMiddleware;
import com.elberex.attestation.screens.common.details.AttestationDetailsCommonInteractor;
import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.core.data.api.ImageAnswerDownloadable;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InterviewDetailsInteractor extends AttestationDetailsCommonInteractor {

    private final InterviewProvider interviewProvider;
    private final InterviewStatisticProvider interviewStatisticProvider;
    private final InterviewQuestionProvider interviewQuestionProvider;

    @Inject
    public InterviewDetailsInteractor(InterviewProvider interviewProvider,
                                      InterviewStatisticProvider interviewStatisticProvider,
                                      InterviewQuestionProvider interviewQuestionProvider,
                                      AttestationIsNewProvider isNewProvider,
                                      IAttestationContextInteractorService contextInteractorService,
                                      AttestationSynchronizationService synchronizationService) {
        super(contextInteractorService, isNewProvider, synchronizationService);
        this.interviewProvider = interviewProvider;
        this.interviewStatisticProvider = interviewStatisticProvider;
        this.interviewQuestionProvider = interviewQuestionProvider;
    }

    public InterviewStatistic getInterviewStatistic(int id) {
        return interviewStatisticProvider.getObject(id);
    }

    public Interview getInterview(final int id) {
        return interviewProvider.getObject(id);
    }

    /**
     * Returns true as soon as one question has an origin image URL or one option has an image
     * answer. A null question list, or a list without images, gives false. This must stay in step
     * with getContentDownloadable, which collects exactly these images, so true here means that
     * method returns non-null.
     */
    public boolean hasTestContent(int interviewId) {
        List<InterviewQuestion> allQuestions = interviewQuestionProvider.getQuestionsByInterviewID(interviewId);
        if (allQuestions == null) {
            return false;
        }
        for (InterviewQuestion interviewQuestion : allQuestions) {
            if (hasQuestionImageUrl(interviewQuestion)) {
                return true;
            }
            if (hasImagesAnswers(interviewQuestion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each link in the chain is null-checked in turn, and an empty URL counts as no image.
     */
    private boolean hasQuestionImageUrl(InterviewQuestion interviewQuestion) {
        return interviewQuestion.getImage() != null &&
                interviewQuestion.getImage().getOrigin() != null &&
                !StringUtils.isEmpty(interviewQuestion.getImage().getOrigin().url);
    }

    private boolean hasImagesAnswers(InterviewQuestion interviewQuestion) {
        if (interviewQuestion.getOptions() != null) {
            for (InterviewOption option : interviewQuestion.getOptions()) {
                if (option.getImageAnswer() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The interview is saved and its id recorded in the inherited isNewProvider before sync is
     * called.
     */
    public void syncIsNewChange(Interview interview) {
        interviewProvider.addObject(interview);
        isNewProvider.addInterview(interview.getId());
        synchronizationService.sync(new EmptyUpdateListener());
    }

    @Override
    protected TestDownloadable getContentDownloadable(int interviewId) {
        // Raw list because it holds both question image objects and ImageAnswerDownloadable
        // wrappers.
        List result = new ArrayList<>();
        long resultSize = 0;

        List<InterviewQuestion> allQuestions = interviewQuestionProvider.getQuestionsByInterviewID(interviewId);
        if (allQuestions != null) {
            // Example: one question with an image of size 100, plus another with two image-answer
            // options of sizes 30 and 20, yields three entries and resultSize 150.
            for (InterviewQuestion interviewQuestion : allQuestions) {
                if (hasQuestionImageUrl(interviewQuestion)) {
                    result.add(interviewQuestion.getImage());
                    resultSize += interviewQuestion.getImage().getSize();
                }
                if (interviewQuestion.getOptions() != null) {
                    for (InterviewOption option : interviewQuestion.getOptions()) {
                        if (option.getImageAnswer() != null) {
                            ImageAnswerDownloadable imageAnswerDownloadable =
                                    new ImageAnswerDownloadable(option.getImageAnswer());
                            result.add(imageAnswerDownloadable);
                            resultSize += imageAnswerDownloadable.getSize();
                        }
                    }
                }
            }
        }

        // Returns null when nothing needs downloading. Otherwise the interview's name is read from
        // interviewProvider and passed with the collected items and total size.
        return result.isEmpty() ? null : new TestDownloadable(
                interviewId,
                resultSize,
                interviewProvider.getObject(interviewId).getName(),
                result,
                false);
    }

    /**
     * The interactor itself serves as the downloads middleware, so the presenter binds its
     * middleware to this same object.
     */
    public DetailsDownloadsInteractorMiddleware getDownloadsMiddleware() {
        return this;
    }
}
