/*
 * Maps auth-flow actions to screen transitions on top of `BaseRouter`. Platform subclasses supply
 * the concrete screen classes, external app launches and activity finishing. Most start methods
 * push a screen with `forward`. The restore screens and later form sections use `replace`, so they
 * take the place of the current screen instead of stacking. `startAuthMainScreen` marks the main
 * screen with `ROOT`, and `goBackAndStartLogin` later pops back to that mark before opening login.
 */
package com.elberex.authorization;

import com.elberex.authorization.beans.FormSectionDto;
import com.elberex.authorization.beans.UpdateApkBean;
import com.elberex.authorization.screens.edit_password.EditPasswordArguments;
import com.elberex.authorization.screens.edit_password.RestorePasswordCallback;
import com.elberex.authorization.screens.form.FormsArguments;
import com.elberex.authorization.screens.form_dropdown.FormDropDownArguments;
import com.elberex.authorization.screens.form_dropdown.FormDropDownScreen;
import com.elberex.authorization.screens.info.city.InfoCityDropDownArguments;
import com.elberex.authorization.screens.info.city.InfoCityDropDownScreen;
import com.elberex.authorization.screens.info.region.InfoRegionDropDownArguments;
import com.elberex.authorization.screens.info.region.InfoRegionDropDownScreen;
import com.elberex.authorization.screens.restore.RestoreArguments;
import com.elberex.authorization.screens.update.UpdateArguments;
import com.elberex.core.screens.BaseRouter;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthRouter extends BaseRouter {
    /**
     * Mark placed on the auth main screen so that `back(ROOT)` can return to it from deeper in the
     * flow.
     */
    private static final String ROOT = "router_screen_root";

    private final boolean isTablet;

    public AuthRouter(Router<Screen> router, boolean isTablet) {
        super(router);
        this.isTablet = isTablet;
    }

    public abstract void goToSplashOrVerification();

    public void startAuthMainScreen(){
        forward(getMainScreenClass());
        // The mark is added after `forward`, so it lands on the main screen just opened.
        addMarkToCurrentScreen(ROOT);
    }

    public void startLoginScreen() {
        forward(getLoginScreenClass());
    }

    public void startRegistrationScreen() {
        forward(getRegistrationScreenClass());
    }

    public void startLicenseScreen() {
        forward(getLicenseScreenClass());
    }

    public void startRestorePhoneScreen(RestorePasswordCallback callback) {
        // `replace` swaps the current screen, so switching between phone and email restore leaves
        // only one restore screen on the stack.
        replace(getRestorePhoneScreenClass(), new RestoreArguments(callback));
    }

    public void startRestoreEmailScreen(RestorePasswordCallback callback) {
        replace(getRestoreEmailScreenClass(), new RestoreArguments(callback));
    }

    public void startEditPasswordScreen(String restoreType, String value, String code, RestorePasswordCallback callback) {
        // The `EditPasswordArguments` constructor takes the code before the value, which is the
        // reverse of this method's parameter order.
        forward(getEditPasswordScreenClass(), new EditPasswordArguments(restoreType, code, value, callback));
    }

    public void startInfoScreen() {
        forward(getInfoScreenClass());
    }

    public void startPhoneScreen() {
        forward(getPhoneScreenClass());
    }

    public void startEmailScreen() {
        forward(getEmailScreenClass());
    }

    public void startUpdateScreen(UpdateApkBean updateApkBean) {
        forward(getUpdateScreenClass(), new UpdateArguments(updateApkBean));
    }

    public void startFormScreen(){
        // The form flow begins at section index 0 with no collected results.
        forward(getFormScreenClass(), new FormsArguments(new ArrayList<FormSectionDto>(), 0));
    }

    public void nextFormScreen(List<FormSectionDto> result, int sectionIndex) {
        // Each following section replaces the current form screen and carries forward the results
        // gathered so far along with the new index.
        replace(getFormScreenClass(), new FormsArguments(result, sectionIndex));
    }

    public abstract void startMainModule();

    public abstract void startExternalWhatsappApp();

    public abstract void startExternalTelegramApp();

    public abstract void startExternalViberApp();

    public abstract void startExternalEmailApp();

    public abstract void showSecurityScreen();

    public abstract void startUpdateApk(String url);

    protected abstract Class<? extends Screen> getSplashScreenClass();

    protected abstract Class<? extends Screen> getLicenseScreenClass();

    protected abstract Class<? extends Screen> getMainScreenClass();

    protected abstract Class<? extends Screen> getLoginScreenClass();

    protected abstract Class<? extends Screen> getRegistrationScreenClass();

    protected abstract Class<? extends Screen> getRestorePhoneScreenClass();

    protected abstract Class<? extends Screen> getRestoreEmailScreenClass();

    protected abstract Class<? extends Screen> getEmailScreenClass();

    protected abstract Class<? extends Screen> getPhoneScreenClass();

    protected abstract Class<? extends Screen> getEditPasswordScreenClass();

    protected abstract Class<? extends Screen> getInfoScreenClass();

    protected abstract Class<? extends Screen> getUpdateScreenClass();

    protected abstract Class<? extends Screen> getFormScreenClass();

    @Override
    public void back() {
        // The check uses the class of the current router item. On the splash or auth main screen,
        // back closes the activity instead of popping a screen.
        Class lastScreen = router.getCurrentItem().getClass();
        if (lastScreen.equals(getSplashScreenClass()) || lastScreen.equals(getMainScreenClass())) {
            finishActivity();
        } else {
            super.back();
        }
    }

    protected abstract void finishActivity();

    @Override
    public void startMainScreen() {
        // The splash screen becomes the root of the stack, so everything above it is discarded.
        setRoot(getSplashScreenClass());
    }

    public void goBackAndStartLogin(){
        // Pops back to the screen marked `ROOT`, then opens login above it.
        back(ROOT);
        startLoginScreen();
    }

    public void startFormDropDownSelectScreen(int index, String value) {
        forward(FormDropDownScreen.class, new FormDropDownArguments(index, value));
    }

    public void startInfoRegionDropDownSelectScreen(String regionId) {
        forward(InfoRegionDropDownScreen.class, new InfoRegionDropDownArguments(regionId));
    }

    public void startInfoCityDropDownSelectScreen(String cityId) {
        forward(InfoCityDropDownScreen.class, new InfoCityDropDownArguments(cityId));
    }

}
