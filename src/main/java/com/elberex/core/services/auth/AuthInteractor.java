/*
 * Performs token refresh and password login against the auth API through a Retrofit client built
 * once in the constructor on the given base URL and OkHttp client. Both methods call execute(),
 * which blocks, so callers must run them off the main thread. Results go into the AuthStorage the
 * caller passes in, and login also stores a User in UserStorage. A refresh that reports a newer
 * settings timestamp starts a configuration update, and error codes listed in AUTH_ERRORS post a
 * Logout event.
 */
package com.elberex.core.services.auth;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.api.GroupBean;
import com.elberex.core.data.api.LoginBean;
import com.elberex.core.data.api.ProfileBean;
import com.elberex.core.data.user.SettingsGroups;
import com.elberex.core.data.user.User;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.di.annotations.BasicOkHttp;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Singleton
public class AuthInteractor {

    private final UserStorage mUserStorage;

    private final Retrofit mRetrofit;

    /**
     * Error codes that make refreshToken post Logout. They are found by linear scan, and any code
     * not listed only yields false.
     */
    private final int[] AUTH_ERRORS = new int[] {1007, 3000, 3002, 3006, 3009};

    private final ConfigurationManager mConfigurationManager;
    private final AppEventBus mEventBus;

    @Inject
    public AuthInteractor(@BaseUrl String baseUrl, ConfigurationManager configurationManager, @BasicOkHttp OkHttpClient client, AppEventBus eventBus, UserStorage userStorage) {
        this.mUserStorage = userStorage;
        this.mRetrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();
        this.mConfigurationManager = configurationManager;
        this.mEventBus = eventBus;
    }

    /**
     * Returns true only when the server accepted the refresh token and both tokens were replaced.
     * Without a stored refresh token it returns false without a network call. An IOException from
     * the call propagates.
     */
    public boolean refreshToken(AuthStorage authStorage) throws IOException {
        if (StringUtils.isEmpty(authStorage.getRefreshToken())) {
            return false;
        }

        ElberexBaseAuthRetrofitInterface service = this.mRetrofit.create(ElberexBaseAuthRetrofitInterface.class);

        JsonObject data = new JsonObject();
        data.addProperty("refresh_token", authStorage.getRefreshToken());

        Call<BaseElberexBean<LoginBean, Object>> baseElberexBeanCall = service.refreshToken(data);
        Response<BaseElberexBean<LoginBean, Object>> response = baseElberexBeanCall.execute();
        if (response.isSuccessful()) {
            if (!response.body().isError()) {
                authStorage.setAccessToken(response.body().success.access_token);
                authStorage.setRefreshToken(response.body().success.refresh_token);
                // The stored timestamp only moves forward. With a stored 100 and a reply of 150,
                // the 150 is saved and a config update starts; a reply of 100 or less changes
                // nothing.
                if (authStorage.getSettingsUpdatedAt() < response.body().success.settings_updated_at) {
                    authStorage.setSettingsUpdatedAt(response.body().success.settings_updated_at);
                    // The update's result and error are both dropped, and the refresh still
                    // returns true whatever the update does.
                    this.mConfigurationManager.updateConfig().subscribe((updated, error) -> { });
                }
                return true;
            } else {
                for (int i = 0; i < AUTH_ERRORS.length; i++) {
                    if (response.body().error.code == AUTH_ERRORS[i]) {
                        this.mEventBus.fireEventOnUiThread(new CoreEvents.Logout());
                        return false;
                    }
                }
            }
            return false;
        } else {
            // an unsuccessful response carries its envelope in the error body, not in body()
            BaseElberexBean errorBean = (response.code() == 401 || response.code() == 403) && response.errorBody() != null
                ? new Gson().fromJson(response.errorBody().charStream(), BaseElberexBean.class) : null;
            // Only a 401 or 403 with an error body is parsed, so other HTTP failures return false
            // without a Logout event.
            if (errorBean != null && errorBean.error != null) {
                for (int i = 0; i < AUTH_ERRORS.length; i++) {
                    if (errorBean.error.code == AUTH_ERRORS[i]) {
                        this.mEventBus.fireEventOnUiThread(new CoreEvents.Logout());
                        return false;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Returns false both when an access token is already stored, meaning no request was sent, and
     * when login fails. True means tokens were stored and the user saved.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean loginIfNeeded(AuthStorage authStorage, String login, String password, int companyId) throws IOException {
        if (!StringUtils.isEmpty(authStorage.getAccessToken())) {
            return false;
        }

        ElberexBaseAuthRetrofitInterface service = this.mRetrofit.create(ElberexBaseAuthRetrofitInterface.class);

        JsonObject credentials = new JsonObject();
        credentials.addProperty("login", login);
        credentials.addProperty("pass", password);
        credentials.addProperty("company_id", companyId);
        Call<BaseElberexBean<LoginBean, Object>> loginCall = service.login(credentials);

        Response<BaseElberexBean<LoginBean, Object>> result = loginCall.execute();
        // An HTTP failure returns false without reading the error body or posting any event,
        // unlike refreshToken.
        if (!result.isSuccessful()) {
            return false;
        }
        if (!result.body().isError()) {
            LoginBean bean = result.body().success;
            authStorage.setAccessToken(bean.access_token);
            authStorage.setRefreshToken(bean.refresh_token);

            ProfileBean profile = bean.profile;

            // Settings groups start empty (id 0, no name). A userType of 1 maps to BOSS, and any
            // other value maps to USER.
            User user = new User(
                profile.id,
                profile.login,
                profile.firstname,
                profile.lastname,
                profile.email,
                profile.phone,
                profile.avatar,
                new SettingsGroups(
                    new GroupBean(0, ""),
                    new GroupBean(0, ""),
                    new GroupBean(0, ""),
                    new GroupBean(0, ""),
                    new GroupBean(0, ""),
                    new GroupBean(0, ""),
                    new GroupBean(0, "")
                ),
                profile.userType == 1 ? User.Role.BOSS : User.Role.USER,
                true,
                profile.allowSkipMaterial,
                profile.chief);

            this.mUserStorage.saveUser(user);

            return true;
        }
        // An error envelope ends here with false and no Logout event, even for codes listed in
        // AUTH_ERRORS.
        return false;
    }
}
