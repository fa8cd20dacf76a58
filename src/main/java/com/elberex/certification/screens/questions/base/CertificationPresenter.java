/*
 * Runs the shared logic of the question screens. It drives the TimeController countdown and,
 * through StrictModeHandler, interrupts the test when the user leaves the app. The view reports
 * back clicks, arrows, picture taps, answers and page changes here. onFinish and onInterrupt both
 * stop the timer and strict mode, and subclasses extend them with their own outcome. The timer
 * resumes whenever the screen is shown and pauses on destroy.
 */
package com.elberex.certification.screens.questions.base;

import com.elberex.certification.data.Question;
import com.elberex.core.data.api.Image;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;

/**
 * Base of the screens that show questions: a test in progress (timer, strict mode) or the review
 * of given answers. Statuses of a position: -1 correct, -2 wrong, -4 answered without a verdict,
 * 0 not answered.
 */
public abstract class CertificationPresenter<R extends RouterWrapper, V extends CertificationAndroidView, I extends Interactor, A extends ScreenArguments>
        extends Presenter<R, V, I, A> {

    protected final TimeController timeController;
    private final StrictModeHandler strictModeHandler;
    private final ConfigurationManager configurationManager;
    private boolean allAnswered;
    /**
     * Kept in a field because each evaluation of a method reference makes a new object. destroy
     * compares by identity to clear only the listener this presenter installed.
     */
    private final Runnable strictListener = this::onStrictViolated;

    public CertificationPresenter(TimeController timeController, StrictModeHandler strictModeHandler,
                                  ConfigurationManager configurationManager) {
        this.timeController = timeController;
        this.strictModeHandler = strictModeHandler;
        this.configurationManager = configurationManager;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        // The handler is a singleton, so a presenter created later replaces this one's listener.
        strictModeHandler.setListener(strictListener);
    }

    @Override
    public void showed() {
        super.showed();
        timeController.resume();
    }

    @Override
    public void destroy() {
        super.destroy();
        timeController.pause();
        // Another presenter may have installed its own listener on the shared handler meanwhile.
        // In that case strict mode is left alone for that presenter.
        if (strictModeHandler.getListener() == strictListener) {
            strictModeHandler.setListener(null);
            strictModeHandler.setActivated(false);
        }
    }

    public void setStrictModeEnabled() {
        strictModeHandler.setActivated(true);
    }

    /** Strict mode interrupts the test when the app is left; the company turns it on. */
    public boolean isStrictMode() {
        Object setting = configurationManager.getSettings().get("tests_without_interruptions");
        // Both flags must hold: the handler is activated, and the "tests_without_interruptions"
        // setting reads as "true". A missing setting becomes the text "null", which parses as
        // false.
        return strictModeHandler.getActivated() && Boolean.parseBoolean(String.valueOf(setting));
    }

    public void startTimer(int seconds) {
        // The controller is enabled first, because a disabled controller ignores every tick.
        timeController.setEnabled(true);
        timeController.start(seconds, this::onTime);
    }

    public void pauseTimer() {
        timeController.pause();
    }

    /** The seconds left. */
    public long getTime() {
        return timeController.getTime();
    }

    public boolean isAllAnswered() {
        return allAnswered;
    }

    public void onTime(long seconds) {
        // Finishes once the count reaches 0 while the timer is enabled. start(0) reports 0 at once
        // and so finishes immediately.
        if (seconds <= 0 && timeController.isEnabled()) {
            onFinish(getView().getAdapter().getItems());
        }
    }

    public void onStrictViolated() {
        // The handler fires whenever the app is left while activated. The test is interrupted only
        // if the company setting is on as well.
        if (isStrictMode()) onInterrupt(getView().getAdapter().getItems());
    }

    public void onRightClick(int currentPosition) {
        getView().showQuestion(currentPosition + 1);
    }

    public void onFinish(List<Question> items) {
        // Overrides that skip this base call leave the timer running and strict mode active.
        timeController.pause();
        strictModeHandler.setActivated(false);
    }

    public void onInterrupt(List<Question> items) {
        timeController.pause();
        strictModeHandler.setActivated(false);
    }

    public void onPageChanged(Question<?> question, int position) {
    }

    public void onImageClick(Image image, boolean loaded) {
        if (loaded) getView().showImage(image);
    }

    public void onImageCloseClick() {
        getView().hideImage();
    }

    public void onQuestionAnswered(Question<?> item, int position, boolean isAnswered, boolean isAllAnswered) {
        // Remembers the view's latest all-answered value for isAllAnswered.
        allAnswered = isAllAnswered;
    }

    public void onAllQuestionsAnswered(boolean answered) {
    }

    /** Leaving a test in progress interrupts it; review screens just go back. */
    public void onBackClick() {
        // An activated handler means a test is running, so back interrupts the test instead of
        // leaving the screen.
        if (strictModeHandler.getActivated()) {
            onInterrupt(getView().getAdapter().getItems());
        } else {
            back();
        }
    }

    public int getStatusForItemOnPosition(int position) {
        // The base version reports 0, not answered, for every position.
        return 0;
    }
}
