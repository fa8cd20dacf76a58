/*
 * Shows a certificate image in a zoomable PhotoView, with an empty view shown in its place when
 * there is nothing to display. The layout may or may not contain a toolbar; when it does, the view
 * sets the toolbar's title, close button and share item. The presenter drives state by calling the
 * show, hide and menu methods, and the view reports close and share clicks back to it. Tablet mode
 * makes the screen transparent and hides toolbar elements.
 */
package com.elberex.core.screens.certificates.certificate;

import android.graphics.BitmapFactory;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.android.screen.base.AndroidView;
import com.github.chrisbanes.photoview.PhotoView;

import javax.inject.Inject;

public class CertificateAndroidView extends AndroidView<CertificatePresenter> {

    private PhotoView photoView;
    /**
     * Set from the toolbar in bindView or from the options menu in prepareMenu, whichever runs
     * last; null until one of them runs.
     */
    private MenuItem shareMenuItem;
    private View emptyView;

    private boolean isTablet;
    private ElberexToolbar toolbar;

    private AlertDialog showAlertDialog;

    @Inject
    public CertificateAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {
        photoView = root.findViewById(R.id.image);
        emptyView = root.findViewById(R.id.empty);

        toolbar = root.findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(getTitle());
        }

        if (null != toolbar) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(v -> getPresenter().onCloseClick());
        }
        if (null != toolbar) {
            toolbar.inflateMenu(getMenuResourceId());

            // Assumes the inflated menu contains action_share; the listener below depends on it.
            shareMenuItem = toolbar.getMenu().findItem(R.id.action_share);

            shareMenuItem.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_share) {
                    getPresenter().onShareClick();
                    return true;
                }
                return false;
            });
        }

        if (isTablet && null != toolbar) {
            // On tablets with their own toolbar, the activity's toolbar shadow is hidden.
            final View toolbarShadow = getActivity().findViewById(R.id.toolbar_shadow);
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    public void hideToolbar() {
        if(getRoot()!=null){
            ElberexToolbar toolbar = getRoot().findViewById(R.id.toolbar);
            // Hides the toolbar only on tablets; on phones this call has no effect.
            if (null != toolbar && isTablet) {
                toolbar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certificate_detail;
    }

    @Override
    public void hided() {
        // Dismisses an open dialog when the screen is hidden.
        if (null != showAlertDialog) {
            showAlertDialog.dismiss();
        }
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.info_certificate_detail_menu;
    }

    @Override
    public void prepareMenu(final Menu menu) {
        // The item is re-read from the menu passed in, then the presenter is told so it can show
        // or hide sharing.
        shareMenuItem = menu.findItem(R.id.action_share);
        getPresenter().onMenuPrepared();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            getPresenter().onShareClick();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(R.string.info_certs_view_cert_screen_title_text);
    }
    public void showPhotoFromFile(String photoPath) {
        // Decodes the file on the calling thread; if decoding fails, the image is set to null and
        // so cleared.
        photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
    }

    public void showErrorDialog() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    @Override
    public boolean isTransparent() {
        return isTablet;
    }

    @Override
    public boolean needSaveTranparent() {
        return isTablet;
    }

    @Override
    public void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    public void showEmptyView() {
        // Guarded so a call before bindView has no effect; hideEmptyView has no such guard.
        if (null != photoView && null != emptyView) {
            photoView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        photoView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void showShareMenu() {
        // With no share item yet, the visibility change is skipped.
        if(null != shareMenuItem) {
            shareMenuItem.setVisible(true);
        }
    }
    public void hideShareMenu() {
        if(null != shareMenuItem) {
            shareMenuItem.setVisible(false);
        }
    }
}
