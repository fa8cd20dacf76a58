/*
 * Runs the start-up sync on an RxJava io thread. It syncs each module in list order, blocks until
 * that module reports an end, and collects the URL-bearing files of modules that succeeded. It
 * then downloads each collected file not already on disk, one at a time, and finally reports the
 * first non-fatal error or onEndUpdate. Progress goes out after each module and each file, as a
 * percentage of modules plus the files collected so far.
 */
package com.elberex.core.services.synchronization;

import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.utils.StringUtils;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleNamingRule;
import com.elberex.downloadable.download.DownloadableUtils;
import com.elberex.downloadable.download.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The start-up sync: every module's data one after the other, then the files the modules want
 * preloaded. Runs in the background. An error that should stop the sync ends it at once; other
 * errors are reported when everything else is done.
 */
public class CoreSynchronizationService {

    private final FileDownloader fileDownloader;
    private final SimpleNamingRule namingRule;
    private final AuthInteractor authInteractor;
    private final AuthStorage authStorage;

    public CoreSynchronizationService(FileDownloader fileDownloader, SimpleNamingRule namingRule,
                                      AuthInteractor authInteractor, AuthStorage authStorage) {
        this.fileDownloader = fileDownloader;
        this.namingRule = namingRule;
        this.authInteractor = authInteractor;
        this.authStorage = authStorage;
    }

    public void sync(List<ModuleSynchronizable> modules, SyncProgressListener listener) {
        // fromAction defers run until subscription, and subscribeOn(io) moves it off the caller's
        // thread. Any exception thrown out of run reaches listener.onError with a null file.
        Completable.fromAction(() -> run(modules, listener))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> listener.onError(null, e));
    }

    private void run(List<ModuleSynchronizable> modules, SyncProgressListener listener) throws Exception {
        // A session whose access token was dropped gets a new one before the requests.
        if (StringUtils.isEmpty(authStorage.getAccessToken()) && !StringUtils.isEmpty(authStorage.getRefreshToken())) {
            // The result is ignored, so the module syncs run even if the refresh fails.
            authInteractor.refreshToken(authStorage);
        }
        Exception firstError = null;
        List<Downloadable> files = new ArrayList<>();
        int done = 0;
        for (ModuleSynchronizable module : modules) {
            Exception error = syncModule(module);
            if (error != null) {
                // A stop-flagged error ends the sync before any file download and without
                // onEndUpdate.
                if (error instanceof SynchronizationException && ((SynchronizationException) error).shouldStopSync()) {
                    listener.onError(null, error);
                    return;
                }
                if (firstError == null) {
                    firstError = error;
                }
            } else {
                // Files are gathered only from modules that synced without error;
                // collectDownloadables expands each preload item, and entries without a URL are
                // skipped.
                for (Downloadable downloadable : module.getDataForPreload()) {
                    for (Downloadable file : DownloadableUtils.collectDownloadables(downloadable)) {
                        if (file.getUrl() != null) {
                            files.add(file);
                        }
                    }
                }
            }
            done++;
            // The total grows as files are collected, so the percentage can fall. With 3 modules
            // and no files yet, module 1 gives 1*100/3 = 33; if module 2 then adds 4 files, it
            // gives 2*100/7 = 28.
            listener.onProgress(null, percent(done, modules.size() + files.size()));
        }
        for (Downloadable file : files) {
            if (!new File(namingRule.getFilenameFromDownloadable(file)).exists()) {
                try {
                    fileDownloader.downloadOne(file).blockingSubscribe();
                    listener.onComplete(file);
                } catch (RuntimeException e) {
                    listener.onError(file, e);
                }
            }
            done++;
            listener.onProgress(file, percent(done, modules.size() + files.size()));
        }
        if (firstError != null) {
            listener.onError(null, firstError);
        } else {
            listener.onEndUpdate();
        }
    }

    private static int percent(int done, int total) {
        // Integer division rounds down; no modules and no files give 100 instead of dividing by
        // zero.
        return total == 0 ? 100 : done * 100 / total;
    }

    /**
     * Syncs one module and waits for its end; the module's error, or null.
     */
    private Exception syncModule(ModuleSynchronizable module) throws InterruptedException {
        // The latch turns the module's callback into a blocking wait on this io thread. The first
        // callback releases it, so a module that never calls back blocks the sync for good.
        CountDownLatch latch = new CountDownLatch(1);
        Exception[] error = new Exception[1];
        module.syncData(new UpdateListener() {
            @Override
            public void onEndUpdate() {
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
                latch.countDown();
            }
        });
        latch.await();
        return error[0];
    }
}
