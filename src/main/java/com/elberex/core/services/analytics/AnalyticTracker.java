package com.elberex.core.services.analytics;

public interface AnalyticTracker {
    /**
     * Отсылает аналитический запрос
     * @param actionName Имя действия
     * @param attributes Набор параметров, которые нужно передать
     */
    void sendAction(String actionName, Attribute... attributes);

    /**
     * Отсылает экран в аналитику
     * @param screenName Имя экрана
     */
    void sendScreenName(String screenName);

    /**
     * Отсылает аналитический запрос об ошибке
     * @param error Describing error
     */
    void sendError(Throwable error);

    /**
     * Отсылает аналитический запрос об ошибке
     * @param error Describing error
     */
    void sendError(String error);


    int getEventValueRange();

    /**
     * A no-op implementation. Every send call is ignored and getEventValueRange reports 0.
     */
    class Empty implements AnalyticTracker {


        @Override
        public void sendAction(String actionName, Attribute... attributes) {

        }

        @Override
        public void sendScreenName(String screenName) {

        }

        @Override
        public void sendError(Throwable error) {

        }

        @Override
        public void sendError(String error) {

        }


        @Override
        public int getEventValueRange() {
            return 0;
        }
    }
}
