/*
 * Fills in the auth flow for this app. It gives the base AuthRouter the concrete screen class for
 * each step and chooses which profile-confirmation step comes after sign-in. It passes control to
 * the main module through the ModuleManager and opens outside apps, settings and the package
 * installer by intents. setModuleManager, called by ElberexAuthModule.setModuleManagerToRouter,
 * must run before startMainModule. All intents go through the private startActivity, which logs
 * and swallows ActivityNotFoundException, so a missing handler never crashes the flow.
 */
package com.elberex.modules.auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.elberex.authorization.AuthModule;
import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.screens.edit_password.EditPasswordScreen;
import com.elberex.authorization.screens.email.EmailScreen;
import com.elberex.authorization.screens.form.FormScreen;
import com.elberex.authorization.screens.info.InfoScreen;
import com.elberex.authorization.screens.license.LicenseScreen;
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen;
import com.elberex.authorization.screens.main.AuthMainScreen;
import com.elberex.authorization.screens.phone.PhoneScreen;
import com.elberex.authorization.screens.registration_screen.RegistrationScreen;
import com.elberex.authorization.screens.restore.RestoreEmailScreen;
import com.elberex.authorization.screens.restore.RestorePhoneScreen;
import com.elberex.authorization.screens.splash.SplashScreen;
import com.elberex.authorization.screens.update.UpdateScreen;
import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.app.BaseApp;
import com.elberex.core.utils.StringUtils;
import com.elberex.modules.MainModule;
import com.elberex.modules.ModuleManager;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;

import java.io.File;

public class ElberexAuthRouter extends AuthRouter {

    /**
     * Null until setModuleManager is called; startMainModule throws NullPointerException without
     * it.
     */
    private ModuleManager moduleManager;

    public ElberexAuthRouter(Router<Screen> router, boolean isTablet) {
        super(router, isTablet);
    }

    public void setModuleManager(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Opens the first step of the profile confirmation the server still asks for; with none left, the
     * splash loads the user's data.
     */
    @Override
    public void goToSplashOrVerification() {
        // The checks run in a fixed order: personal details, then phone, then email, then form.
        // Each call opens only the first pending step. For example, with "phone" and "form" both
        // stored, the phone screen opens and the form waits for a later call.
        UserVerificationStorage storage = BaseApp.getApplication().getAssembly().getInstance(UserVerificationStorage.class);
        if (storage.contains("first_name") || storage.contains("last_name") || storage.contains("region") || storage.contains("city")) {
            startInfoScreen();
        } else if (storage.contains("phone")) {
            startPhoneScreen();
        } else if (storage.contains("email")) {
            startEmailScreen();
        } else if (storage.contains("form")) {
            startFormScreen();
        } else {
            startMainScreen();
        }
    }

    /**
     * MainModule.MODULE_ID is the main module (the shell with the drawer); it opens in its own
     * activity, with the link the app was started from (MainModuleArguments), if any.
     */
    @Override
    public void startMainModule() {
        // The auth module is found by AuthModule.MODULE_ID and must be a ScreenModule. Its
        // arguments, which may be null, go to the main module unchanged.
        ScreenModule authModule = (ScreenModule) moduleManager.getModules().get(AuthModule.MODULE_ID);
        moduleManager.replaceModule(MainModule.MODULE_ID, authModule.getArguments());
        // The auth activity is finished only after the main module has been started.
        finishActivity();
    }

    @Override
    public void startExternalWhatsappApp() {
        startExternalApp("com.whatsapp");
    }

    @Override
    public void startExternalTelegramApp() {
        startExternalApp("org.telegram.messenger");
    }

    @Override
    public void startExternalViberApp() {
        startExternalApp("com.viber.voip");
    }

    /** The messenger when it is installed, else its page in the store. */
    private void startExternalApp(String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. The store link is used then, and if nothing handles it either, the
        // exception is swallowed and nothing opens.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        startActivity(intent);
    }

    /** A letter to the company's support address. */
    @Override
    public void startExternalEmailApp() {
        // With no support config or an empty mail, the URI is just "mailto:", so the mail app
        // opens with no recipient.
        String mail = getConfig().getSupport() == null ? null : getConfig().getSupport().mail;
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (StringUtils.isEmpty(mail) ? "" : mail))));
    }

    @Override
    public void showSecurityScreen() {
        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }

    /** Hands the downloaded package to the system installer. */
    @Override
    public void startUpdateApk(String path) {
        // FileProvider throws IllegalArgumentException unless a provider with the authority
        // "<package>.update" is declared and covers this path.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".update", new File(path));
        // The read-permission flag lets the installer open the content URI, which it could not
        // read otherwise.
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /**
     * Only ActivityNotFoundException is caught; any other failure to start still propagates to the
     * caller.
     */
    private void startActivity(Intent intent) {
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finishActivity() {
        getActivity().finish();
    }

    /**
     * The getters below tell the base router which concrete screen class to open for each step.
     */
    @Override
    protected Class<? extends Screen> getSplashScreenClass() {
        return SplashScreen.class;
    }

    @Override
    protected Class<? extends Screen> getLicenseScreenClass() {
        return LicenseScreen.class;
    }

    @Override
    protected Class<? extends Screen> getMainScreenClass() {
        return AuthMainScreen.class;
    }

    @Override
    protected Class<? extends Screen> getLoginScreenClass() {
        return LoginAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRegistrationScreenClass() {
        return RegistrationScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRestorePhoneScreenClass() {
        return RestorePhoneScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRestoreEmailScreenClass() {
        return RestoreEmailScreen.class;
    }

    @Override
    protected Class<? extends Screen> getEmailScreenClass() {
        return EmailScreen.class;
    }

    @Override
    protected Class<? extends Screen> getPhoneScreenClass() {
        return PhoneScreen.class;
    }

    @Override
    protected Class<? extends Screen> getEditPasswordScreenClass() {
        return EditPasswordScreen.class;
    }

    @Override
    protected Class<? extends Screen> getInfoScreenClass() {
        return InfoScreen.class;
    }

    @Override
    protected Class<? extends Screen> getUpdateScreenClass() {
        return UpdateScreen.class;
    }

    @Override
    protected Class<? extends Screen> getFormScreenClass() {
        return FormScreen.class;
    }
}
