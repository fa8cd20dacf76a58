/*
 * Handles due reminders from ReminderManager. The settings-check type reloads the reminder
 * settings from the server, and the full-sync type starts a sync; both then fire their event
 * again. Every other type posts a notification with a deep link. updateNotificationsConfigs maps
 * each setting's name to a type through typeOf and registers one reminder per delay.
 */
package com.elberex.reminder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elberex.R;
import com.elberex.ReminderManager;
import com.elberex.core.app.BaseApp;
import com.elberex.core.services.FullSyncService;
import com.elberex.data.Reminder;
import com.elberex.info.data.local.InfoMaterial;
import com.elberex.info.data.local.InfoSubCategory;
import com.elberex.info.data.providers.InfoCompoundProvider;
import com.elberex.reminder.constants.ReminderTypes;
import com.elberex.services.ElberexService;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs the background reminders (settings check, full sync), which then start over, and shows a
 * notification for every other reminder that comes due.
 */
public class ElberexReminderListener implements ReminderManager.EventListener {

    /**
     * Types that typeOf also matches by name and that actionUrl links to screens other than the
     * default.
     */
    private static final int[] OBJECT_TYPES = {2221, 2222, 2223, 2231, 2241};

    private final Context context;
    private final ReminderManager reminderManager;
    /**
     * Handler on the main looper, where the full sync is started.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public ElberexReminderListener(Context context, ReminderManager reminderManager) {
        this.context = context;
        this.reminderManager = reminderManager;
    }

    /**
     * Example of a notification id: type 5 with object 3 gives 15, and type 5 with object 0 gives
     * 5.
     */
    @Override
    public void onReminder(int type, int objectId, Reminder reminder) {
        if (type == ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG) {
            updateNotificationsConfigs();
            startOver(type);
        } else if (type == ReminderTypes.TYPE_FULL_SYNC) {
            // Posting runs sync on the main thread, whichever thread calls onReminder.
            mainThread.post(() -> BaseApp.getApplication().getAssembly().getInstance(FullSyncService.class).sync());
            startOver(type);
        } else {
            // Notification ids are the type times the object's id, as ReminderAppEventListener cancels them.
            ReminderNotificationHelper.showNotification(context, objectId == 0 ? type : type * objectId,
                actionUrl(type, objectId), context.getString(R.string.app_name), reminder.getMessage());
        }
    }

    /**
     * Registers the reminders of each type that the server's settings name.
     */
    public void updateNotificationsConfigs() {
        // Runs on the io scheduler; a failed fetch only prints its stack trace and registers
        // nothing.
        BaseApp.getApplication().getAssembly().getInstance(ElberexService.class).getReminderConfigs()
            .subscribeOn(Schedulers.io())
            .subscribe(configs -> {
                for (ReminderConfig config : configs) {
                    int type = typeOf(config.type);
                    // A name that resolves to 0 has no known type and is skipped.
                    if (type == 0) continue;
                    List<Reminder> reminders = new ArrayList<>();
                    // Makes one reminder per delay, each with the config's text; an empty delay
                    // list registers an empty list.
                    for (Long delay : config.delays) reminders.add(new Reminder(delay, config.text));
                    reminderManager.registerReminders(type, reminders);
                }
            }, Throwable::printStackTrace);
    }

    private void startOver(int type) {
        // Deleting comes first, so the event fired next is the one left in place.
        reminderManager.deleteEvent(type);
        reminderManager.fireEvent(type);
    }

    private static int typeOf(String name) {
        int type = ReminderTypes.getTypeForString(name);
        for (int objectType : OBJECT_TYPES) {
            // Starts from getTypeForString; an OBJECT_TYPES entry whose name equals the given one
            // replaces that result, and the last match wins.
            if (ReminderTypes.getTypeNameFrom(objectType).equals(name)) type = objectType;
        }
        return type;
    }

    /**
     * A link into the app: the trainings, knowledge base or tests for reminders about them, the
     * dashboard for the not-using-app one.
     */
    private String actionUrl(int type, int objectId) {
        String target;
        switch (type) {
            case 2221:
            case 2222:
            case 2223:
                target = "courses";
                break;
            case 2231:
                target = "information/catalogs/" + infoCategory(objectId) + "/materials";
                break;
            case 2241:
                target = "tests";
                break;
            default:
                target = "profile";
        }
        // Example: type 2231 for material 12 whose category is 3 gives the deeplink base plus
        // information/catalogs/3/materials/12; type 2241 with object 0 gives the base plus tests.
        return context.getString(R.string.config_deeplink_url) + target + (objectId != 0 ? "/" + objectId : "");
    }

    /**
     * The knowledge-base category of a material, which the link to the material names.
     */
    private static int infoCategory(int materialId) {
        InfoCompoundProvider info = BaseApp.getApplication().getAssembly().getInstance(InfoCompoundProvider.class);
        for (InfoMaterial material : info.getMaterialsById(materialId)) {
            // Returns the category of the first subcategory found, trying the materials in order;
            // if no material or subcategory is found it returns 0, which then appears in the link.
            for (InfoSubCategory subcategory : info.getSubCategories(material.getSubcategoryId())) return subcategory.getCategoryId();
        }
        return 0;
    }
}
