package com.elberex.authorization.screens.splash;

import com.elberex.authorization.beans.UpdateApkBean;

/**
 * Where the splash is in its start sequence: configuration, login, the sync of all modules, the update
 * check, done.
 */
public class SplashPresenterState {

    public enum Step {
        GET_CONFIG,
        LOGIN,
        LOAD_DATA,
        LOAD_UPDATE,
        DONE
    }

    private boolean configPresence;
    private boolean userDataValid;
    private boolean maintenance;
    private boolean syncDone;
    private boolean progressShowed;
    private boolean errorsInSync;
    private boolean shouldStopSync;
    private boolean updateDone;
    private UpdateApkBean update;

    public Step getNextStep() {
        if (!configPresence) {
            return Step.GET_CONFIG;
        }
        // A sync error that stops the sync (the session ended) leads to the login as well.
        if (!userDataValid || errorsInSync && shouldStopSync) {
            return Step.LOGIN;
        }
        // Under maintenance the server answers nothing but that, so the app goes on with what it has.
        if (!syncDone && !maintenance) {
            return Step.LOAD_DATA;
        }
        if (!updateDone && !maintenance) {
            return Step.LOAD_UPDATE;
        }
        return Step.DONE;
    }

    /**
     * When the application has to restart, the data loaded by this state is out of date and is loaded
     * again.
     */
    public void setApplicationRestartNeeded(boolean applicationRestartNeeded) {
        if (applicationRestartNeeded) {
            syncDone = false;
            updateDone = false;
            errorsInSync = false;
            shouldStopSync = false;
        }
    }

    public void setConfigPresence(boolean configPresence) {
        this.configPresence = configPresence;
    }

    public void setUserDataValid(boolean userDataValid) {
        this.userDataValid = userDataValid;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public void syncDone() {
        syncDone = true;
    }

    public boolean isProgressShowed() {
        return progressShowed;
    }

    public void progressShowed() {
        progressShowed = true;
    }

    public void onErrorsInSync() {
        errorsInSync = true;
    }

    public void setShouldStopSync(Boolean shouldStopSync) {
        this.shouldStopSync = shouldStopSync;
    }

    public void updateDone(UpdateApkBean update) {
        updateDone = true;
        this.update = update;
    }

    public boolean isUpdatePresent() {
        return update != null;
    }

    public UpdateApkBean getUpdate() {
        return update;
    }
}
