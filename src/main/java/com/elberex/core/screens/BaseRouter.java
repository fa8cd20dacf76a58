/*
 * Shared navigation for module routers: each start method picks a screen class, builds its
 * arguments and either forwards to it (pushing onto the stack) or replaces the current screen.
 * Phone and link actions go through Android intents started from the activity of the current
 * screen's view, so they need a non-empty router. Support is launched through a launcher taken
 * from the application assembly rather than by navigating this router.
 */
package com.elberex.core.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elberex.common.modules.screens.AccessCodeScreen;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.Category;
import com.elberex.core.data.Certificate;
import com.elberex.core.data.Reward;
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen;
import com.elberex.core.screens.certificates.certificate.CertificateArguments;
import com.elberex.core.screens.certificates.certificate.CertificateWithToolbarAndroidScreen;
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateAndroidScreen;
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateArguments;
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateWithToolbarAndroidScreen;
import com.elberex.core.screens.contact_support.SupportScreen;
import com.elberex.core.screens.personal_data.PersonalDataScreen;
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen;
import com.elberex.core.screens.rewards_cmn.fabs.FabsArg;
import com.elberex.core.screens.rewards_cmn.fabs.FabsScreen;
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments;
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen;
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen;
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments;
import com.elberex.core.screens.share_screen.ShareAndroidScreen;
import com.elberex.core.screens.share_screen.ShareArguments;
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;

import javax.annotation.Nullable;

public abstract class BaseRouter extends RouterWrapper {
    public BaseRouter(Router<Screen> router) {
        super(router);
    }

    public void startContactsScreen() {
        forward(SupportScreen.class);
    }

    public void startSupportScreen() {
        // Handing off to the launcher lets support open outside this router's stack.
        BaseApp.getApplication().getAssembly().getInstance(MessagesModuleLauncher.class).startSupport();
    }

    public void startSupportContactsScreen() {
        forward(SupportScreen.class);
    }

    public void startAccessNeededScreen(ScreenArguments args) {
        // Nothing happens on an empty stack, and a second request while the access code screen is
        // already on top does not stack a duplicate.
        if (!router.isEmpty() && !(getCurrentScreen() instanceof AccessCodeScreen)) {
            forward(AccessCodeScreen.class, args);
        }
    }

    protected Activity getActivity() {
        // Takes the activity from the current item's view, so it needs at least one screen on the
        // stack.
        return router.getCurrentItem().getView().getActivity();
    }

    protected ConfigurationManager getConfig() {
        return BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class);
    }

    public void makeCall(String number) {
        // ACTION_DIAL opens the dialer with the number filled in without placing the call; for
        // example "123" becomes the URI tel:123.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dial intent is wrapped in a chooser with no title; NEW_TASK is set on the inner
        // intent.
        getActivity().startActivity(Intent.createChooser(intent, null));
    }

    public void openLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // No flags or chooser are used here, unlike makeCall.
        getActivity().startActivity(i);
    }

    public void startPersonalDataScreen() {
        forward(PersonalDataScreen.class);
    }

    public void startPersonalDataThanksScreen() {
        // If the personal data form is on top, the thanks screen replaces it instead of stacking
        // above it, so the form is not left underneath.
        if (getCurrentScreen() instanceof PersonalDataScreen) {
            replace(PersonalDataThanksScreen.class);
        } else {
            forward(PersonalDataThanksScreen.class);
        }
    }

    public void startFabsScreen(int fabType, Integer screenType) {
        forward(FabsScreen.class, new FabsArg(fabType, screenType));
    }

    public void startRewardsCategoryScreen(boolean showBack, int moduleType, Category category, Integer screenType, Integer categoryId) {
        // The last three arguments are always false, false and an empty string for this entry
        // point.
        RewardsInfinityScreenArguments rewardsInfinityScreenArguments = new RewardsInfinityScreenArguments(
                showBack, moduleType, category, screenType, categoryId, false, false, ""
        );

        // Replaces rather than forwards, so switching category swaps the current screen.
        replace(RewardsInfinityScreen.class, rewardsInfinityScreenArguments);
    }

    public void startRewardDetailsScreen(Reward reward, boolean showVector, int moduleType, Integer typeId, Integer categoryId) {
        // The fifth argument is passed as null; only the reward, flags, type and category come
        // from the caller.
        RewardDetailsArguments rewardDetailsScreenArguments = new RewardDetailsArguments(reward, showVector, moduleType, typeId, null, categoryId);
        forward(RewardDetailsScreen.class, rewardDetailsScreenArguments);
    }

    public void startRewardDetailizationScreen(int id, Integer type) {
        // Opens the same details screen by id and type alone, for when no Reward object is at
        // hand.
        forward(RewardDetailsScreen.class, new RewardDetailsArguments(id, type));
    }

    public void startCertificateScreen(Certificate certificate, boolean withToolbar) {
        // The same arguments serve both variants; withToolbar only chooses the screen class.
        forward(withToolbar ? CertificateWithToolbarAndroidScreen.class : CertificateAndroidScreen.class, new CertificateArguments(certificate));
    }

    public void startCertificateShareScreen(Certificate certificate) {
        forward(ShareCertificateAndroidScreen.class, new ShareCertificateArguments(certificate));
    }

    public void startCertificateWithToolbarShareScreen(Certificate certificate) {
        forward(ShareCertificateWithToolbarAndroidScreen.class, new ShareCertificateArguments(certificate));
    }

    public void startShareScreen(@Nullable String title, String text) {
        forward(ShareAndroidScreen.class, new ShareArguments(title, text));
    }
}
