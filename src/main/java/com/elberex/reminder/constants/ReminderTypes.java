/*
 * Holds integer codes and string names for reminder types, with lookups in both directions. Only
 * "not_using_app" maps from a string, to 2210; any other string gives 0, and a null string throws.
 * Only the five training and statistics codes map to names; every other code, including the three
 * constants here, gives "Unknown".
 */
package com.elberex.reminder.constants;

@SuppressWarnings("WeakerAccess")
public class ReminderTypes {

    public static final String NAME_UNKNOWN = "Unknown";

    public static final int TYPE_CHECK_NOTIFICATION_CONFIG = 2200;
    public static final int TYPE_FULL_SYNC = 2201;

    public static final int TYPE_NOT_USING_APP = 2210;


    public static int getTypeForString(String eventType) {
        if (eventType.equals("not_using_app")) {
            return ReminderTypes.TYPE_NOT_USING_APP;
        }
        return 0;
    }

    public static String getTypeNameFrom(int type) {
        switch (type) {
            case 2231:
                return "can_improve_material_statistics";
            case 2241:
                return "can_improve_test_statistics";
            case 2221:
                return "can_improve_training_statistics";
            case 2222:
                return "training_not_completed";
            case 2223:
                return "training_final_test_not_yet_passed";
            default:
                return NAME_UNKNOWN;
        }
    }
}
