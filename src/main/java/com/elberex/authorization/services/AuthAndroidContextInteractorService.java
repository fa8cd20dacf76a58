/*
 * Android-backed implementation of the auth context service. It answers device queries (installed
 * packages, connectivity, install permission, known su file paths, the app's restart flag) and
 * downloads an update APK through FileDownloader. One download runs at a time, tracked by
 * apkDownloadDisposable, which doFinally clears. Download progress is sent on the main thread, as
 * a percentage, to the single listener that is registered.
 */
package com.elberex.authorization.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.elberex.authorization.AuthModule;
import com.elberex.authorization.screens.update.UpdateFileState;
import com.elberex.core.app.BaseApp;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.synchronization.SyncProgressListener;
import com.elberex.downloadable.AndroidExternalCacheFilesDirNamingRule;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class AuthAndroidContextInteractorService extends ContextInteractorService implements AuthContextInteractorService {


    private final NetworkStateProvider networkStateManager;
    /**
     * Non-null while an APK download runs. getUpdateFileState uses it as the in-progress flag, and
     * downloadApp uses it as a guard.
     */
    private Disposable apkDownloadDisposable;
    private FileDownloader apkDownlodHandler;

    private DownloadProgressListener progressListener;

    @Inject
    public AuthAndroidContextInteractorService(@AppContext Context context, NetworkStateProvider networkStateManager, OkHttpClient client) {
        super(context);
        this.networkStateManager = networkStateManager;
        // Downloaded files are named under the app's external cache files directory, and the
        // lifecycle controller is AlwaysActual.
        this.apkDownlodHandler = new FileDownloader(client, new AndroidExternalCacheFilesDirNamingRule(getContext()), new DownloadLifecycleController.AlwaysActual());

    }

    @Override
    public boolean checkAvailableApp(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
            // next line means the package is installed.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public boolean isOnline() {
        return networkStateManager.isConnected();
    }

    @Override
    public boolean isConnectedWifi() {
        return networkStateManager.isConnectedWifi();
    }

    @Override
    public boolean canInstallApp() {
        // On API 26 and above this returns true without any check. Older versions read the
        // INSTALL_NON_MARKET_APPS setting, and if that setting is missing the method falls through
        // to true.
        if (Build.VERSION.SDK_INT >= 26) {
            return true;
        } else {
            try {
                return Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void makeUpdate(SyncProgressListener progressListener) {
        AuthModule.startUpdate(getContext(), progressListener);
    }

    @Override
    public void update(String url, long size) {
        downloadApp(url, size);
    }

    @Override
    public void unregisterDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        // The stored listener is cleared whatever listener is passed in.
        progressListener = null;

    }

    @Override
    public void registerDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.progressListener = downloadProgressListener;
    }

    @Override
    public boolean isRootEnabled() {
        boolean rootEnabled = false;
        String[] files = new String[]{
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };
        // Stops at the first path that exists; if none of the listed paths exist, the result is
        // false.
        for (String file : files) {
            if (new File(file).exists()) {
                rootEnabled = true;
                break;
            }
        }
        return rootEnabled;
    }

    @Override
    public boolean isApplicationRestartNeeded() {
        return BaseApp.getApplication().isApplicationRestartNeeded();
    }

    @Override
    public UpdateFileState getUpdateFileState(String fileUrl, long fileSize) {
        // Downloaded means the local file length equals the expected size. A missing file has
        // length 0, so it counts as downloaded only when fileSize is 0.
        boolean inProgress = apkDownloadDisposable != null;
        // Built the same way as in downloadApp, so the naming rule gets the same url and size and
        // resolves the same path.
        SimpleUrlDownloadable downloadable = new SimpleUrlDownloadable(fileUrl, fileSize) {
            @Override
            public boolean neededForSizeCalculation() {
                return true;
            }
        };
        String path = apkDownlodHandler.getFilePath(downloadable);

        File file = new File(path);
        boolean downloaded = file.length() == fileSize;

        return new UpdateFileState(downloaded, inProgress, path);
    }

    private void downloadApp(String url, long size) {
        // A call made while a download is running is ignored, even when the url differs.
        if (apkDownloadDisposable != null) {
            return;
        }

        SimpleUrlDownloadable downloadable = new SimpleUrlDownloadable(url, size) {
            @Override
            public boolean neededForSizeCalculation() {
                return true;
            }
        };


        // throttleFirst drops progress events that arrive within 10 ms of the last one passed on.
        // The work runs on the io scheduler and the callbacks run on the main thread. doFinally
        // clears the disposable after completion, error or disposal, so a later call can start a
        // new download.
        apkDownloadDisposable = apkDownlodHandler.downloadOne(downloadable)
                .throttleFirst(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> apkDownloadDisposable = null)
                .subscribe(p -> {
                    if (progressListener != null)  {
                         // Example: 5,000,000 bytes read of 20,000,000 gives 0.25 × 100 = 25. The
                         // float result is truncated to int.
                         progressListener.onProgress(downloadable, (int)(((float)p.read / (float)downloadable.getSize() ) * 100));
                    }
                }
                , e -> {if (progressListener != null) progressListener.onError(downloadable, e);}
                , () -> {if (progressListener != null) progressListener.onComplete(downloadable);});

    }





}
