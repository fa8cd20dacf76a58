/*
 * Android-side service that reports connectivity and free storage and fronts a shared
 * DownloadServiceBinder queue for category downloads, while a separate FileDownloader fetches
 * single files on demand. Binder callbacks fan out to the registered DownloadProgressListeners,
 * and progress events are throttled through the shared lastDownloadUpdate timestamp. loadFile
 * emits the binder's stored file name when the binder already has the item. Otherwise it downloads
 * the file directly and emits a files-dir path built from the URL's last segment.
 */
package com.elberex.info.services;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.info.data.local.InfoCategory;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
public class InfoContextInteractorService extends ContextInteractorService implements InfoContextInteractorServiceInterface {

    private final NetworkStateProvider networkStateProvider;
    private final FileDownloader fileDownloader;
    /**
     * Filled by addDownloadProgressListener. Each binder callback loops over it in insertion
     * order.
     */
    private final List<DownloadProgressListener> progressListeners;
    private final DownloadServiceBinder binder;
    /**
     * Time in ms of the last forwarded progress event. It starts at 0, so the first progress event
     * always passes.
     */
    private long lastDownloadUpdate;

    public InfoContextInteractorService(Context context,
                                        DownloadServiceBinder binder,
                                        OkHttpClient okHttpClient,
                                        NetworkStateProvider networkStateProvider) {
        super(context);

        this.networkStateProvider = networkStateProvider;

        // Uses the same AndroidSimpleFilesDirNamingRule type that loadFile uses to name files the
        // binder already holds.
        this.fileDownloader = new FileDownloader(okHttpClient, new AndroidSimpleFilesDirNamingRule(context), new DownloadLifecycleController.AlwaysActual());

        progressListeners = new ArrayList<>();

        this.binder = binder;
        // A single binder listener, registered in the constructor, relays each event to every
        // entry in progressListeners.
        this.binder.addProgressListener(new ProgressListener() {
            @Override
            public void onStart(Downloadable downloadable) {
                for(DownloadProgressListener listener: progressListeners){
                    listener.onStart(downloadable);
                }
            }

            @Override
            public void onComplete(Downloadable downloadable) {
                for(DownloadProgressListener listener: progressListeners){
                    listener.onComplete(downloadable);
                }
            }

            @Override
            public void onStop(Downloadable downloadable) {
                for(DownloadProgressListener listener: progressListeners){
                    listener.onStop(downloadable);
                }
            }

            @Override
            public void onProgress(Downloadable downloadable, int progress) {
                // Notify listeners at most once per 300 ms
                if(System.currentTimeMillis() > (lastDownloadUpdate + 300)){
                    // For example, if the last update was at 1000, progress at 1200 is dropped and
                    // progress at 1301 is forwarded and stored. One timestamp covers all
                    // downloadables, so progress for one item can suppress another's inside the
                    // window. The other events are not throttled.
                    lastDownloadUpdate = System.currentTimeMillis();
                    for(DownloadProgressListener listener: progressListeners){
                        listener.onProgress(downloadable, progress);
                    }
                }
            }

            @Override
            public void onRemove(Downloadable downloadable) {
                for(DownloadProgressListener listener: progressListeners){
                    listener.onRemove(downloadable);
                }
            }

            @Override
            public void onError(Downloadable downloadable, Throwable error){
                for(DownloadProgressListener listener: progressListeners){
                    listener.onError(downloadable, error);
                }
                // The stack trace is printed only after every listener has been told.
                error.printStackTrace();
            }
        });
    }

    @Override
    public String getScreenshotsFolder() {
        return getContext().getFilesDir().getAbsolutePath() + "/.screenshots/";
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isDownloaded(String url, long size) {
        // Builds a new UrlDownloadable only to query the binder. The result is true only for
        // DOWNLOADED status.
        return binder.getStatus(new UrlDownloadable(url, size)).equals(DownloadStatus.DOWNLOADED);
    }

    @Override
    public void downloadCategory(Downloadable downloadable) {

        // PAUSED resumes the binder as a whole, and NONE enqueues the item. Any other status
        // leaves things unchanged.
        DownloadStatus status = binder.getStatus(downloadable);
        if(status.equals(DownloadStatus.PAUSED)){
            binder.start();
        }else if(status.equals(DownloadStatus.NONE)) {
            binder.addDownloadable(downloadable);

            // start() is called only when, after the add, the queue holds exactly one entry. If
            // other items are already queued, nothing is started here.
            if(binder.getQueue().size() == 1){
                binder.start();
            }
        }
    }

    @Override
    public void cancelDownloading(Downloadable downloadable) {
        binder.remove(downloadable);
    }

    @Override
    public void pauseDownloading() {
        binder.pause();
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        return binder.getStatus(downloadable);
    }

    @Override
    public Single<String> loadFile(final String url, long size) {
        return Single.create(emitter -> {

            UrlDownloadable downloadable = new UrlDownloadable(url, size);
            // When the binder already has the item, the name comes from the naming rule and
            // nothing is fetched.
            if(binder.isDownloaded(downloadable)) {
                String fileName = new AndroidSimpleFilesDirNamingRule(getContext()).getFilenameFromDownloadable(downloadable);
                if(!emitter.isDisposed()){
                    emitter.onSuccess(fileName);
                }
            } else {
                // The path is the files dir plus the text after the last File.separator in the
                // URL. For example, a URL ending in /img/a.png gives filesDir/a.png. It is
                // computed before the download starts.
                String filename = getContext().getFilesDir().getAbsolutePath() + File.separator + url.substring(url.lastIndexOf(File.separator) + 1);
                // ignoreElements drops the downloader's emissions, and toSingleDefault emits on
                // completion, so success means the stream completed. Errors are passed on. The
                // Disposable in onSubscribe is not kept, so disposing the returned Single only
                // suppresses emissions through the isDisposed checks.
                fileDownloader.downloadOne(downloadable).ignoreElements().toSingleDefault(downloadable)
                        .subscribe(new SingleObserver<Downloadable>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(Downloadable value) {
                                if(!emitter.isDisposed()){
                                    emitter.onSuccess(filename);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                if(!emitter.isDisposed()){
                                    emitter.onError(error);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void addDownloadProgressListener(DownloadProgressListener progressListener) {
        progressListeners.add(progressListener);
    }

    @Override
    public void removeDownloadProgressListener(DownloadProgressListener progressListener) {
        progressListeners.remove(progressListener);
    }

    @Override
    public InfoCategory getFavoritesCategory() {
        return null;
    }

    @Override
    public InfoCategory getScreenshotCategory() {
        return null;
    }

    @Override
    public void checkFileBeforeRemove(String filepath) {

        if(filepath == null){
            return;
        }

        // Only the name after the last "/" reaches Context.deleteFile, which deletes an
        // app-private file by name. For example, .../files/a.png deletes a.png. A null path
        // returns early.
        int index = filepath.lastIndexOf("/");

        getContext().deleteFile(filepath.substring(index+1));
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return binder.getActualProgress(downloadable);
    }

    @Override
    public boolean isDownloadablePaused() {
        return binder.isPaused();
    }

    @Override
    public boolean hasFreeSpace(long requiredSpace) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Multiplying by the long blockSize keeps the product in long. For example, 1000 blocks of
        // 4096 gives 4,096,000 bytes. The comparison is strict, so an exact match returns false.
        long blockSize = stat.getBlockSize();
        return stat.getAvailableBlocks() * blockSize > requiredSpace;
    }

    @Override
    public void startDownload() {
        binder.start();
    }

    @Override
    public Downloadable getLastDownloadable() {
        // Returns the head of the binder's queue, read without removing it.
        return binder.getQueue().peek();
    }

    /**
     * Private subclass that marks URL lookups and direct downloads as needed for size calculation.
     */
    private class UrlDownloadable extends SimpleUrlDownloadable{

        public UrlDownloadable(String url) {
            super(url);
        }

        public UrlDownloadable(String url, long expectedSize) {
            super(url, expectedSize);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }
}
