/*
 * Turns server replies that use the BaseElberexBean envelope into exceptions and app-wide events.
 * Four checkError overloads take a raw JSON string, a parsed envelope, a Retrofit Response or a
 * BaseStateHandler.ResponseContainer. The other three reduce their input to an envelope and pass
 * it to the envelope overload, which holds the whole code-to-event mapping. For listed error codes
 * the event is posted on the AppEventBus before the exception is thrown, so listeners react while
 * the caller still unwinds.
 */
package com.elberex.core.services;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.synchronization.fsm.BaseStateHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import retrofit2.Response;

public class ErrorChecker {

    private AppEventBus eventBus;

    private Gson gson;

    @Inject
    public ErrorChecker(AppEventBus eventBus) {
        this.eventBus = eventBus;
        this.gson = new Gson();
    }

    public void checkError(@Nullable String body) throws UpdateException, MaintenanceException {

        // Gson returns null for a null or empty body, and that case is treated as nothing to
        // report rather than as an error.
        BaseElberexBean response = gson.fromJson(body, BaseElberexBean.class);
        if (response == null) {
            return;
        }
        checkError(response);
    }

    public void checkError(BaseElberexBean response) throws UpdateException, MaintenanceException {
        if (response.isError()) {

            // Codes are matched in order, and an unlisted code still throws UpdateException but
            // posts no event. The third UpdateException argument is true only for 3000, 3001,
            // 3009, 3010 and 4009. Example: code 4009 posts AccessCodeNeeded carrying error.log,
            // then throws with true.
            if (response.error.code == 1000) {
                // service is under maintenance
                eventBus.fireEventOnUiThread(new CoreEvents.Maintenance());
                throw new MaintenanceException();
            } else if (response.error.code == 1006 || response.error.code == 1008) {
                eventBus.fireEventOnUiThread(new CoreEvents.RestartNeeded());
                throw new UpdateException(response.error.toString(), response.error.code, false);
            } else if (response.error.code == 3001
                       || response.error.code == 3009
                       || response.error.code == 3000
                       || response.error.code == 3010
                       ) {
                eventBus.fireEventOnUiThread(new CoreEvents.Logout());
                throw new UpdateException(response.error.toString(), response.error.code, true);
            } else if (response.error.code == 2003) {
                eventBus.fireEventOnUiThread(new CoreEvents.ManagerAccessDenied());
                throw new UpdateException(response.error.toString(), response.error.code, false);
            } else if (response.error.code == 2002) {
                eventBus.fireEventOnUiThread(new CoreEvents.CompanyDisabled());
                throw new UpdateException(response.error.toString(), response.error.code, false);
            } else if (response.error.code == 4009) {
                eventBus.fireEventOnUiThread(new CoreEvents.AccessCodeNeeded(response.error.log));
                throw new UpdateException(response.error.toString(), response.error.code, true);
            } else if (response.error.code == 13003) {
                eventBus.fireEventOnUiThread(new CoreEvents.UserIsNotManager());
                throw new UpdateException(response.error.toString(), response.error.code, false);
            } else if (response.error.code == 13004) {
                eventBus.fireEventOnUiThread(new CoreEvents.ManagerDoesNotHaveInferior());
                throw new UpdateException(response.error.toString(), response.error.code, false);
            } else {
                throw new UpdateException(response.error.toString(), response.error.code, false);
            }
        }
    }

    public void checkError(Response<? extends BaseElberexBean> retrofitResponse) throws UpdateException, MaintenanceException, RequestException {

        // A successful HTTP status with no body is reported as an empty response; otherwise the
        // envelope check decides.
        if (retrofitResponse.isSuccessful()) {
            BaseElberexBean result = retrofitResponse.body();

            if (result == null) {
                throw new RequestException("Response is empty");
            }

            this.checkError(result);
        } else {
            try {
                Gson gson = new GsonBuilder().create();
                // The error body is read once into a string. If it parses into an error envelope,
                // the envelope check throws its specific exception first. A parse that yields null
                // or a non-error envelope falls through to RequestException with the raw body
                // text.
                String errorBody = retrofitResponse.errorBody().string();
                BaseElberexBean parsed = gson.fromJson(errorBody, BaseElberexBean.class);
                if (parsed != null) {
                    checkError(parsed);
                }

                throw new RequestException(errorBody);

            } catch (IOException e) {
                e.printStackTrace();
                // Reading the body failed, so the exception is built from the errorBody object's
                // toString.
                throw new RequestException(retrofitResponse.errorBody().toString());
            }
        }
    }

    public void checkError(BaseStateHandler.ResponseContainer response) throws RequestException, MaintenanceException, UpdateException {

        // A transport error recorded in the container takes precedence over any response it also
        // holds; only then is a missing response rejected.
        if (response.error != null) {
            throw new RequestException(response.error);
        }

        if (response.response == null) {
            throw new RequestException("Response is empty");
        }

        this.checkError(response.response);
    }
}
