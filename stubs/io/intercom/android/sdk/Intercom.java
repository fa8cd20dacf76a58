/* Stand-in for the Intercom SDK (support chat): keeps who is registered and what was set; shows no messenger. */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    public enum Visibility { GONE, VISIBLE }

    private static final Intercom CLIENT = new Intercom();
    private String userId;
    private boolean registered;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;

    /**
     * Only logs: the SDK would set itself up here, and application and apiKey go unused.
     */
    public static void initialize(Application application, String apiKey, String appId) {
        Log.i("Intercom", "initialized for app " + appId);
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerUnidentifiedUser() {
        registered = true;
        userId = null;
    }

    public void registerIdentifiedUser(Registration registration) {
        registered = true;
        userId = registration.getUserId();
    }

    public void logout() {
        registered = false;
        userId = null;
    }

    public void updateUser(UserAttributes attributes) {
        Log.i("Intercom", "user " + userId + " " + attributes.getAttributes());
    }

    public void handlePushMessage() {
    }

    /**
     * Fixed at 0, unlike the SDK, which returns the user's real unread count.
     */
    public int getUnreadConversationCount() {
        return 0;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public void displayMessenger() {
        Log.i("Intercom", "messenger for " + (registered ? "user " + userId : "nobody") + ", in-app messages " + inAppMessageVisibility);
    }
}
