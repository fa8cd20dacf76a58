/*
 * Keeps stored reminders and shown notifications in step with app-wide events. onEvent picks a
 * handler by the event's runtime type: opening the app drops the pending not-using-app reminder
 * and its notification, and closing re-arms it. Logout wipes all reminders and notifications and
 * stops ReminderService, and opening a training clears that training's three reminders. Both
 * fields are set through setters, and the handlers use mReminderManager without a null check, so
 * it must be set before events arrive.
 */
package com.elberex.reminder;

import android.content.Context;
import android.content.Intent;

import com.elberex.ReminderManager;
import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.learn.LearnEvents;
import com.elberex.reminder.constants.ReminderTypes;

public class ReminderAppEventListener implements AppEventListener {
    private ReminderManager mReminderManager;
    private ElberexReminderListener mReminderListener;

    @Override
    public void onEvent(AppEvent appEvent) {
        BaseApp application = BaseApp.getApplication();
        if (appEvent instanceof CoreEvents.ApplicationOpened) {
            removeNotUsingApp(application);
        } else if (appEvent instanceof CoreEvents.ApplicationClosed) {
            addNotUsingApp();
        } else if (appEvent instanceof CoreEvents.Logout) {
            clearResourcesAndStopService(application);
        } else if (appEvent instanceof LearnEvents.TrainingOpened) {
            LearnEvents.TrainingOpened event = (LearnEvents.TrainingOpened) appEvent;
            handleTrainingOpen(event, application);
        } else if (appEvent instanceof CoreEvents.IsNewChanged) {
            ((CoreEvents.IsNewChanged) appEvent).getModuleId();
        }
    }

    private void handleDiscoverOpen(CoreEvents.IsNewChanged event) {

    }

    private void handleTrainingOpen(LearnEvents.TrainingOpened event, Context context) {
        int trainingId = event.getTrainingId();
        // Notification ids are the reminder type multiplied by the training id
        int removeTrainingNotCompleted = 2222 * trainingId;
        int removeFinalTestNotPassed = 2223 * trainingId;
        int removeTrainingStatistics = 2221 * trainingId;
        // For training 5 this cancels notifications 11110, 11115 and 11105.
        ReminderNotificationHelper.cancelIds(context, removeTrainingNotCompleted, removeFinalTestNotPassed,
                removeTrainingStatistics);
        // Stored events are keyed by the bare type plus the training id, not by the product used
        // as the notification id.
        mReminderManager.deleteEvent(2222, trainingId);
        mReminderManager.deleteEvent(2223, trainingId);
        mReminderManager.deleteEvent(2221, trainingId);
    }

    /**
     * Deletes every stored event and cancels every notification of this app, then stops the
     * background ReminderService.
     */
    private void clearResourcesAndStopService(Context context) {
        mReminderManager.deleteAll();
        ReminderNotificationHelper.cancelAll(context);
        context.stopService(new Intent(context, ReminderService.class));
    }

    /**
     * Runs only once setReminderListener has supplied a listener; the old event of this type is
     * deleted before it is fired again, so each close restarts it.
     */
    private void addNotUsingApp() {
        if (mReminderListener != null) {
            mReminderManager.deleteEvent(ReminderTypes.TYPE_NOT_USING_APP);
            mReminderManager.fireEvent(ReminderTypes.TYPE_NOT_USING_APP);
        }
    }

    /**
     * The not-using-app notification is cancelled by the bare type value 2210, not by a product
     * with an id.
     */
    private void removeNotUsingApp(Context context) {
        ReminderNotificationHelper.cancelIds(context, ReminderTypes.TYPE_NOT_USING_APP);
        mReminderManager.deleteEvent(ReminderTypes.TYPE_NOT_USING_APP);
    }

    public void setReminderManager(ReminderManager reminderManager) {
        mReminderManager = reminderManager;
    }

    public void setReminderListener(ElberexReminderListener reminderListener) {
        mReminderListener = reminderListener;
    }
}
