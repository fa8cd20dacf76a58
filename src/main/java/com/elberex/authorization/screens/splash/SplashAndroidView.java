/*
 * Android view for the splash screen. It binds the logo, the download progress bar and the
 * circular spinner from the layout, and it exposes show and hide methods that SplashPresenter
 * calls as it moves through its startup steps. The config error dialog sends both its retry button
 * and its cancel back into the presenter's loadConfig, so the dialog reappears after each failed
 * load for as long as no config exists.
 */
package com.elberex.authorization.screens.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.CommonVersionAndroidView;
import com.elberex.core.services.Notifier;

import javax.inject.Inject;

public class SplashAndroidView extends CommonVersionAndroidView<SplashPresenter> {

    private ImageView logoImageView;
    private ProgressBar progress;
    private FrameLayout progressCircle;

    private final boolean isTablet;

    @Inject
    public SplashAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {
        progressCircle = root.findViewById(R.id.progress_circle);
        logoImageView = root.findViewById(com.elberex.authorization.R.id.splash_image);
        progress = root.findViewById(com.elberex.authorization.R.id.splash_progress);

        // The toolbar shadow belongs to the host activity's layout, not to this screen's root, so
        // the activity must contain that id or this line fails with a null reference.
        getActivity().findViewById(com.elberex.authorization.R.id.toolbar_shadow).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return com.elberex.authorization.R.layout.screen_splash;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public void messageSomeDataNotLoaded() {
        // With no context the view is detached, so the notice is skipped rather than posted
        // against a root that is gone.
        if (getContext() != null) {
            Notifier.notify(getRoot(),
                    com.elberex.authorization.R.string.common_some_data_not_load_alert_text,
                    Notifier.Length.LONG);
        }
    }

    /**
     * Only the logo is made visible here; the progress bar stays hidden until showProgress is
     * called on the first sync update.
     */
    public void fadeInLogoAndShowProgress() {
        logoImageView.setVisibility(View.VISIBLE);
    }

    public void showConfigLoadingError() {
        Activity activity = getActivity();
        // A finishing activity gets no dialog, and so no retry path is started while the screen is
        // going away.
        if (!activity.isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(com.elberex.authorization.R.string.common_internet_connect_error_alert_text);
            builder.setPositiveButton(com.elberex.authorization.R.string.auth_alert_msg_try_again, (dialog, which) -> getPresenter().loadConfig());
            builder.setOnCancelListener(dialog -> getPresenter().loadConfig());
            builder.show();
        }
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void setTotalSize(long totalSize) {
        // ProgressBar takes an int, so the long is narrowed; the presenter passes module counts
        // here, not byte sizes.
        progress.setMax((int) totalSize);
    }

    public void setDownloadedSize(long downloadedSize) {
        progress.setProgress((int) downloadedSize);
    }

    public void hideCircleProgress() {
        progressCircle.setVisibility(View.GONE);
    }

    public void showCircleProgress() {
        progressCircle.setVisibility(View.VISIBLE);
    }
}
