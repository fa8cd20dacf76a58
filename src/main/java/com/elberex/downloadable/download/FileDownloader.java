package com.elberex.downloadable.download;

import android.os.Environment;
import android.os.StatFs;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleNamingRule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the file of one downloadable to the path its naming rule gives. The file is written
 * under a temporary name and renamed when complete, so a file at the path is always whole; one
 * larger than the room left on the data partition is not started.
 */
public class FileDownloader {

    private final OkHttpClient client;
    private final SimpleNamingRule namingRule;
    private final DownloadLifecycleController lifecycleController;

    public FileDownloader(OkHttpClient client, SimpleNamingRule namingRule, DownloadLifecycleController lifecycleController) {
        this.client = client;
        this.namingRule = namingRule;
        this.lifecycleController = lifecycleController;
    }

    public String getFilePath(Downloadable downloadable) {
        return namingRule.getFilenameFromDownloadable(downloadable);
    }

    /**
     * Emits the bytes read so far while the file comes in, and completes when it is stored. An
     * actual file already on disk completes at once. Disposing cancels the request.
     */
    public Observable<Progress> downloadOne(Downloadable downloadable) {
        return Observable.create(emitter -> {
            File file = new File(getFilePath(downloadable));
            if (file.exists() && lifecycleController.isActual(downloadable, file)) {
                emitter.onComplete();
                return;
            }
            Call call = client.newCall(new Request.Builder().url(downloadable.getUrl()).build());
            emitter.setCancellable(call::cancel);
            File temp = new File(file.getPath() + ".part");
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + downloadable.getUrl());
                }
                file.getParentFile().mkdirs();
                long total = body.contentLength();
                if (total > new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes()) {
                    throw new NoSpaceException("No space for " + file);
                }
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(temp.toPath())) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        emitter.onNext(new Progress(read, total));
                    }
                }
                if (!temp.renameTo(file)) throw new IOException("Cannot store " + file);
                emitter.onComplete();
            } catch (IOException e) {
                temp.delete();
                emitter.tryOnError(e);
            }
        });
    }

    /** The device has no room for the file. */
    public static class NoSpaceException extends IOException {
        public NoSpaceException(String message) {
            super(message);
        }
    }

    public static class Progress {
        public final long read;
        /** The length the server announced, -1 when unknown. */
        public final long total;

        public Progress(long read, long total) {
            this.read = read;
            this.total = total;
        }
    }
}
