/*
 * Queued downloadables are identified by type and id. Only the head of the queue downloads, and
 * the current subscription tracks it. DownloadableUtils.collectDownloadables expands each
 * downloadable into parts, and the parts that have a url are its files. The files download one
 * after another, and their combined percent goes to progress listeners and to an optional
 * notification built by the best matching handler. Completion removes the head and starts the next
 * item; failure removes it and pauses the rest. init must run before anything touches files,
 * downloads or notifications.
 */
package com.elberex.downloadable;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elberex.core.app.BaseApp;
import com.elberex.core.events.CoreEvents;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.DownloadableUtils;
import com.elberex.downloadable.download.FileDownloader;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

/**
 * The download queue. Its head is downloaded file by file into the app's files directory, then
 * the next one; listeners and notification handlers hear of it on the main thread. The binder's
 * methods are called on the main thread.
 */
public class DownloadServiceBinder extends Binder {

    /**
     * The head stays in the queue while it downloads and leaves only through finish or remove.
     */
    private final Queue<Downloadable> queue = new ConcurrentLinkedQueue<>();
    /**
     * Copy-on-write, so each loop over listeners sees a fixed snapshot even if a listener is added
     * during a callback.
     */
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<NotificationHandler> notificationHandlers = new ArrayList<>();
    /**
     * Percent done per key(). It is set while downloading, kept across a pause, and dropped on
     * finish or remove.
     */
    private final Map<String, Integer> progress = new HashMap<>();
    /**
     * Builders for downloads that have a handler, kept from the start of the download until it
     * completes or fails.
     */
    private final Map<String, NotificationCompat.Builder> notifications = new HashMap<>();
    private Context context;
    private AndroidSimpleFilesDirNamingRule namingRule;
    private FileDownloader downloader;
    /**
     * The running download. Null means nothing is downloading, which start, remove and getStatus
     * rely on.
     */
    private Disposable current;
    private boolean paused;

    /**
     * Must run before start, remove, isDownloaded or any notification, since these use the
     * context, naming rule and downloader set here.
     */
    public void init(Context context, SSLContext sslContext) {
        this.context = context;
        try {
            // A default factory initialised with a null KeyStore gives the platform's default
            // trust manager, which OkHttp needs alongside the given socket factory.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) factory.getTrustManagers()[0])
                .build();
            namingRule = new AndroidSimpleFilesDirNamingRule(context);
            downloader = new FileDownloader(client, namingRule, new DownloadLifecycleController.AlwaysActual());
        } catch (Exception e) {
            // Any setup failure is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
        // Notification channels exist from API 26 on. The channel id is the package name, the same
        // id that next() gives its builders, and low importance keeps the channel quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(context.getPackageName(), context.getPackageName(), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void addNotificationHandler(NotificationHandler handler) {
        notificationHandlers.add(handler);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void addDownloadable(Downloadable downloadable) {
        // A duplicate by type and id is ignored. Adding never starts a download; start does that.
        if (find(downloadable) == null) queue.add(downloadable);
    }

    public Queue<Downloadable> getQueue() {
        return queue;
    }

    /**
     * Linear scan matching id and type, so a different object with the same pair counts as the
     * queued item.
     */
    public Downloadable getDownloadableFromQueue(int id, String type) {
        for (Downloadable item : queue) {
            if (item.getId() == id && item.getType().equals(type)) return item;
        }
        return null;
    }

    /**
     * Starts the head only when idle. Called during a download, it just clears the pause flag.
     */
    public void start() {
        paused = false;
        if (current == null) next();
    }

    /**
     * Stops the running download but keeps the head queued with its stored progress, so start
     * restarts that same item. With nothing running, this only sets the flag.
     */
    public void pause() {
        paused = true;
        Downloadable head = queue.peek();
        if (current != null && head != null) {
            current.dispose();
            current = null;
            for (ProgressListener listener : progressListeners) listener.onStop(head);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Takes the downloadable out of the queue and deletes its files.
     */
    public void remove(Downloadable downloadable) {
        if (downloadable == null) return;
        Downloadable queued = find(downloadable);
        // Only the head with a live subscription is running; no other item has anything to
        // dispose.
        boolean wasRunning = queued != null && queued == queue.peek() && current != null;
        if (wasRunning) {
            current.dispose();
            current = null;
        }
        if (queued != null) queue.remove(queued);
        progress.remove(key(downloadable));
        // The notification id is the key's hash, the same id notify uses, so this clears the
        // item's notification whether or not the item was queued.
        NotificationManagerCompat.from(context).cancel(key(downloadable).hashCode());
        // For every file with a url, deletes both the final path and the same path with .part
        // added.
        for (Downloadable file : files(downloadable)) {
            String path = namingRule.getFilenameFromDownloadable(file);
            new File(path).delete();
            new File(path + ".part").delete();
        }
        for (ProgressListener listener : progressListeners) listener.onRemove(downloadable);
        // Moves on to the new head only if this removal stopped a running download and the queue
        // is not paused.
        if (wasRunning && !paused) next();
    }

    public DownloadStatus getStatus(Downloadable downloadable) {
        if (downloadable == null) return DownloadStatus.NONE;
        Downloadable queued = find(downloadable);
        if (queued != null) {
            // While paused, every queued item reports PAUSED, not only the head.
            if (paused) return DownloadStatus.PAUSED;
            // Otherwise only the head with a live subscription is DOWNLOADING; every other queued
            // item is IN_QUEUE.
            return queued == queue.peek() && current != null ? DownloadStatus.DOWNLOADING : DownloadStatus.IN_QUEUE;
        }
        // An item outside the queue is judged from the disk: DOWNLOADED only when every one of its
        // files exists.
        return isDownloaded(downloadable) ? DownloadStatus.DOWNLOADED : DownloadStatus.NONE;
    }

    /**
     * True when every file of the downloadable is on disk.
     */
    public boolean isDownloaded(Downloadable downloadable) {
        if (downloadable == null) return false;
        // A downloadable with no url-bearing files counts as downloaded, because the loop has
        // nothing to reject.
        for (Downloadable file : files(downloadable)) {
            if (!new File(namingRule.getFilenameFromDownloadable(file)).exists()) return false;
        }
        return true;
    }

    /**
     * Percent done of a queued downloadable (kept while paused); 100 for a downloaded one.
     */
    public int getActualProgress(Downloadable downloadable) {
        if (downloadable == null) return 0;
        Integer value = progress.get(key(downloadable));
        // Stored progress takes precedence over the disk check, so a paused item shows its partial
        // percent.
        if (value != null) return value;
        return isDownloaded(downloadable) ? 100 : 0;
    }

    private void next() {
        Downloadable head = queue.peek();
        // Does nothing on an empty queue or while paused.
        if (head == null || paused) return;
        // Listeners hear onStart before any notification is posted or any byte is read.
        for (ProgressListener listener : progressListeners) listener.onStart(head);
        NotificationHandler handler = handlerFor(head);
        if (handler != null) {
            // The builder uses the package-name channel created in init. The handler fills in its
            // content before the first notify.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
            handler.createNotification(builder, head);
            notifications.put(key(head), builder);
            notify(head, builder);
        }
        List<Downloadable> files = files(head);
        // range followed by concatMap downloads the files strictly one after another. Each file's
        // bytes map to the overall percent, and after each file an extra value for index i + 1
        // with nothing read marks that file done. distinctUntilChanged drops repeated percents.
        // The work runs on io and every callback lands on the main thread, where the maps are
        // changed. With no files, range emits nothing and onComplete runs without any onProgress.
        current = Observable.range(0, files.size())
            .concatMap(i -> downloader.downloadOne(files.get(i))
                .map(p -> percent(files, i, p.read, p.total))
                .concatWith(Observable.fromCallable(() -> percent(files, i + 1, 0, 0))))
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(p -> onProgress(head, p), e -> onError(head, e), () -> onComplete(head));
    }

    private void onProgress(Downloadable downloadable, int percent) {
        // Stored first, so a listener that calls getActualProgress already sees the new value.
        progress.put(key(downloadable), percent);
        for (ProgressListener listener : progressListeners) listener.onProgress(downloadable, percent);
        NotificationCompat.Builder builder = notifications.get(key(downloadable));
        // A determinate bar from 0 to 100.
        if (builder != null) notify(downloadable, builder.setProgress(100, percent, false));
    }

    private void onComplete(Downloadable downloadable) {
        // The item leaves the queue before listeners hear of it, so getStatus called from
        // onComplete judges it from the disk instead of as downloading.
        finish(downloadable);
        for (ProgressListener listener : progressListeners) listener.onComplete(downloadable);
        NotificationCompat.Builder builder = notifications.remove(key(downloadable));
        if (builder != null) {
            // setProgress(0, 0, false) removes the bar. A builder exists only when next found a
            // handler, so handlerFor returns one here.
            handlerFor(downloadable).onDownloaded(builder.setProgress(0, 0, false), downloadable);
            notify(downloadable, builder);
        }
        // Goes straight on to the next queued item; next itself stops if the queue was paused
        // meanwhile.
        next();
    }

    /**
     * The failed downloadable leaves the queue, and the rest of the queue is paused, so a lost
     * connection does not fail every item in turn. A file the device has no room for is told to the
     * app as OutOfMemory.
     */
    private void onError(Downloadable downloadable, Throwable error) {
        finish(downloadable);
        // Set after finish removed the failed item, so the flag is true only when something is
        // still queued. Nothing is started here; start must be called to continue.
        paused = !queue.isEmpty();
        if (error instanceof FileDownloader.NoSpaceException) {
            BaseApp.getApplication().getAppEventBus().fireEvent(new CoreEvents.OutOfMemory());
        }
        for (ProgressListener listener : progressListeners) listener.onError(downloadable, error);
        NotificationCompat.Builder builder = notifications.remove(key(downloadable));
        if (builder != null) {
            handlerFor(downloadable).onDownloadError(builder.setProgress(0, 0, false), downloadable);
            notify(downloadable, builder);
        }
    }

    /**
     * Shared by completion and failure: it clears current so the binder reads as idle, then drops
     * the item and its progress.
     */
    private void finish(Downloadable downloadable) {
        current = null;
        queue.remove(downloadable);
        progress.remove(key(downloadable));
    }

    private void notify(Downloadable downloadable, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(key(downloadable).hashCode(), builder.build());
    }

    /**
     * An exact class match wins at once; otherwise the first handler whose class is a supertype of
     * the item is used. Example: with handlers for Base and then Sub, a Sub item gets the Sub
     * handler. Returns null when none match.
     */
    private NotificationHandler handlerFor(Downloadable downloadable) {
        NotificationHandler found = null;
        for (NotificationHandler handler : notificationHandlers) {
            if (handler.getDownloadableClass() == downloadable.getClass()) return handler;
            if (found == null && handler.getDownloadableClass().isInstance(downloadable)) found = handler;
        }
        return found;
    }

    private Downloadable find(Downloadable downloadable) {
        return getDownloadableFromQueue(downloadable.getId(), downloadable.getType());
    }

    /**
     * Example: type "video" and id 7 give "video:7". This key indexes progress and notifications,
     * and its hash is the notification id.
     */
    private static String key(Downloadable downloadable) {
        return downloadable.getType() + ":" + downloadable.getId();
    }

    /**
     * Only parts with a url are files to fetch; the others are dropped.
     */
    private static List<Downloadable> files(Downloadable downloadable) {
        List<Downloadable> files = new ArrayList<>();
        for (Downloadable item : DownloadableUtils.collectDownloadables(downloadable)) {
            if (item.getUrl() != null) files.add(item);
        }
        return files;
    }

    /**
     * Percent done when the first index files are complete and read bytes of the next one have
     * come: by declared sizes, or by file count when no size is known.
     */
    private static int percent(List<Downloadable> files, int index, long read, long fileTotal) {
        long total = 0;
        long before = 0;
        for (int i = 0; i < files.size(); i++) {
            // A negative size counts as 0.
            long size = Math.max(0, files.get(i).getSize());
            total += size;
            if (i < index) before += size;
        }
        // By size, for example: files of 100 and 300 bytes, index 1, and 150 bytes read give (100
        // + 150) * 100 / 400 = 62. The result is capped at 100.
        if (total > 0) return (int) Math.min(100, (before + read) * 100 / total);
        // By count, for example: two files, index 1, and 50 of 200 bytes read give (100 + 25) / 2
        // = 62. At an index equal to the file count, the result is 100.
        return (int) ((index * 100L + (fileTotal > 0 ? read * 100 / fileTotal : 0)) / files.size());
    }
}
