/*
 * Supplies the test details screen with the test, its statistic and its download content for one
 * test id, reading each from its own provider. The test's questions decide two things: whether any
 * question carries a downloadable image or image answer, and which items and total size go into
 * the download bundle. The isNew and isChecked flags are saved by recording the test id in their
 * providers and storing the test again, while sync() separately starts a synchronization with an
 * EmptyUpdateListener. The interactor hands itself out as the downloads middleware that the
 * presenter binds to.
 */
package com.elberex.attestation.screens.tests.details;

import com.elberex.attestation.data.beans.downloadable.TestDownloadable;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider;
import com.elberex.attestation.data.providers.AttestationIsNewProvider;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test.TestQuestionProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.attestation.data.services.IAttestationContextInteractorService;
import com.elberex.attestation.screens.DetailsDownloadsInteractorMiddleware;
import com.elberex.attestation.screens.common.details.AttestationDetailsCommonInteractor;
import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.core.data.api.ImageAnswerDownloadable;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.utils.StringUtils;
import com.elberex.finaltest.data.common.Option;
import com.elberex.finaltest.data.common.OptionImpl;
import com.elberex.finaltest.data.common.QuestionCommon;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Extends the shared details interactor, whose inherited isNewProvider and synchronizationService
 * fields are used here next to the four providers declared below.
 */
public class TestDetailsInteractor extends AttestationDetailsCommonInteractor {

    private TestProvider testsProvider;
    private TestQuestionProvider testQuestionProvider;
    private TestStatisticProvider testStatisticProvider;
    private AttestationIsCheckedProvider isCheckedProvider;

    @Inject
    public TestDetailsInteractor(TestProvider testsProvider,
                                 TestQuestionProvider testQuestionProvider,
                                 TestStatisticProvider testStatisticProvider,
                                 AttestationIsNewProvider isNewProvider,
                                 AttestationIsCheckedProvider isCheckedProvider,
                                 IAttestationContextInteractorService attestationContextInteractorService,
                                 AttestationSynchronizationService synchronizationService) {
        // The base class receives the context service, the isNew provider and the sync service, so
        // the methods below can reach them as fields.
        super(attestationContextInteractorService, isNewProvider, synchronizationService);
        this.testsProvider = testsProvider;
        this.testQuestionProvider = testQuestionProvider;
        this.testStatisticProvider = testStatisticProvider;
        this.isCheckedProvider = isCheckedProvider;
    }

    public TestStatistic getTestStatistic(int testId) {
        return testStatisticProvider.getObject(testId);
    }

    public Test getTest(int testId) {
        return testsProvider.getObject(testId);
    }

    /**
     * Returns true at the first question that has a non-empty origin image url or an option with
     * an image answer. A null or empty question list gives false, and the presenter then hides the
     * download button.
     */
    public boolean hasTestContent(int testId) {
        List<QuestionCommon> questions = testQuestionProvider.getQuestionsByTestID(testId);
        if (questions != null) {
            for (QuestionCommon question : questions) {
                if (hasQuestionImageUrl(question) || hasImagesAnswers(question)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void sync() {
        synchronizationService.sync(new EmptyUpdateListener());
    }

    /**
     * Stores the test object as passed, so the presenter clears isNew on it before calling. No
     * sync runs here; the presenter calls sync() afterwards, once for both flags.
     */
    public void syncIsNewChange(Test test) {
        isNewProvider.addTest(test.getId());
        testsProvider.addObject(test);
    }

    /**
     * Same steps as syncIsNewChange, recorded in the checked provider instead.
     */
    public void syncIsChecked(Test test) {
        isCheckedProvider.addTest(test.getId());
        testsProvider.addObject(test);
    }

    /**
     * Each null check guards the next dereference: true only when the image, its origin and a
     * non-empty origin url are all present.
     */
    private boolean hasQuestionImageUrl(QuestionCommon question) {
        return question.getImage() != null && question.getImage().getOrigin() != null && !StringUtils.isEmpty(question.getImage().getOrigin().url);
    }

    /**
     * Only options that are OptionImpl instances with a non-null image answer count here.
     */
    private boolean hasImagesAnswers(QuestionCommon question) {
        if (question.getOptions() != null) {
            for (Option option : question.getOptions()) {
                if (option instanceof OptionImpl && option.getImageAnswer() != null) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Collects every question image that passes hasQuestionImageUrl and every option image answer,
     * wrapped in ImageAnswerDownloadable, and sums their sizes. For example, one question with an
     * image of size 100 and two options with answers of size 50 gives three items and contentSize
     * 200. With no items the result is null, so callers must expect no bundle. Otherwise the test
     * is looked up by id for its name, which needs a stored test.
     */
    @Override
    protected TestDownloadable getContentDownloadable(int id) {
        // A raw List, since it holds both question image objects and ImageAnswerDownloadable
        // wrappers.
        List downloadables = new ArrayList<>();
        // A long accumulator for the summed sizes of all collected items.
        long contentSize = 0;
        List<QuestionCommon> questions = testQuestionProvider.getQuestionsByTestID(id);

        if (questions != null) {
            for (QuestionCommon question : questions) {

                if (hasQuestionImageUrl(question)) {
                    downloadables.add(question.getImage());
                    contentSize += question.getImage().getSize();
                }
                if (question.getOptions() != null) {
                    // Here any option with an image answer is taken, whatever its class.
                    for (Option option : question.getOptions()) {
                        if (option.getImageAnswer() != null) {
                            ImageAnswerDownloadable answerDownloadable = new ImageAnswerDownloadable(option.getImageAnswer());
                            downloadables.add(answerDownloadable);
                            contentSize += answerDownloadable.getSize();
                        }
                    }
                }
            }
        }



        return downloadables.isEmpty()
                ? null
                : new TestDownloadable(id, contentSize, testsProvider.getObject(id).getName(), downloadables, true);
    }

    /**
     * Returns this interactor, which the presenter passes to bind on its own downloads middleware.
     */
    public DetailsDownloadsInteractorMiddleware getDownloadsMiddleware() {
        return this;
    }
}
