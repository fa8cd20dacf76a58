package com.elberex.core.events;

/**
 * Holds the event types passed around the app. Each nested class is a marker or carries a single
 * value.
 */
public class CoreEvents {

    /**
     * AppEvent when user phone state changed (ringing or idle).
     */
    public static class PhoneStateChangedEvent extends AppEvent {

        /**
         * Package-private with no getter, so the state can only be read from inside
         * com.elberex.core.events.
         */
        final State state;

        public PhoneStateChangedEvent(State state) {
            this.state = state;
        }

        public enum State {
            IDLE, RINGING
        }
    }

    public static class AccessCodeNeeded extends AppEvent {
        /**
         * Typed as Object, so receivers must check and cast it themselves.
         */
        private final Object errorLog;

        public AccessCodeNeeded(Object errorLog) {
            super();
            this.errorLog = errorLog;
        }

        public Object getErrorLog() {
            return errorLog;
        }
    }

    public static class AccessCodeEntered extends AppEvent {
        public AccessCodeEntered() {
            super();
        }
    }

    public static class AccessCodeScreenExit extends AppEvent {
        public AccessCodeScreenExit() {
            super();
        }
    }

    public static class IsNewChanged extends AppEvent {
        private final int moduleId;

        /**
         * moduleId is passed through unchanged. Receivers use it to tell which module's "new" flag
         * changed.
         */
        public IsNewChanged(int moduleId) {
            this.moduleId = moduleId;
        }

        public int getModuleId() {
            return moduleId;
        }
    }

    /**
     * Both SyncSuccess and SyncError extend this, so an instanceof SyncDone check matches either
     * outcome.
     */
    public static class SyncDone extends AppEvent {
    }

    public static class SyncSuccess extends SyncDone {
    }

    public static class SyncError extends SyncDone {
    }

    public static class NeedUpdate extends AppEvent {
    }

    public static class Login extends AppEvent {
    }

    public static class Logout extends AppEvent {
    }

    public static class DataDrop extends AppEvent {
    }

    public static class Maintenance extends AppEvent {

    }

    /**
     * AppEvent that is called when the locale has changed.
     */
    public static class LocaleChanged extends AppEvent {
    }

    /**
     * AppEvent that is called when the application has been closed.
     */
    public static class ApplicationClosed extends AppEvent {

    }

    /**
     * AppEvent that is called when the application has been opened.
     */
    public static class ApplicationOpened extends AppEvent {

    }

    public static class UpdateDrawer extends AppEvent {
        public UpdateDrawer() {

        }
    }

    public static class RestartNeeded extends AppEvent {
        public RestartNeeded() {

        }
    }

    public static class ManagerAccessDenied extends AppEvent {
        public ManagerAccessDenied() {

        }
    }

    public static class UserIsNotManager extends AppEvent {
        public UserIsNotManager() {

        }
    }

    public static class ManagerDoesNotHaveInferior extends AppEvent {
        public ManagerDoesNotHaveInferior() {

        }
    }

    public static class CompanyDisabled extends AppEvent {
        public CompanyDisabled() {

        }
    }

    /**
     * This event can be sent when there is not enough memory to process
     * some action.
     */
    public static class OutOfMemory extends AppEvent {
        public OutOfMemory() {

        }
    }

    public static class IsRemoveOrder extends AppEvent {
        public IsRemoveOrder() {
        }
    }

}
