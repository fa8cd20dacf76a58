/*
 * Runs a DownloadServiceBinder against a local HTTP server and follows one download through its
 * states: queued, downloading, paused, downloaded and removed. The server is started for each test
 * instance and stopped after it. It answers every /files/ request with 20000 zero bytes, the size
 * that the downloadable declares. The test polls the queue while idling the main looper, so that
 * callbacks the binder posts there get to run.
 */
package com.elberex.downloadable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceBinderTest {

    private final HttpServer server = serve();

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void queuedDownloadablePausesResumesCompletesAndIsRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The data partition has room for the file.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        DownloadServiceBinder binder = new DownloadServiceBinder();
        binder.init(context, SSLContext.getDefault());
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        Downloadable material = new SimpleUrlDownloadable(base + "material.bin", 20000);

        assertEquals(DownloadStatus.NONE, binder.getStatus(material));
        binder.addDownloadable(material);
        // A second downloadable with the same URL is not queued again, so the queue stays at one.
        binder.addDownloadable(new SimpleUrlDownloadable(base + "material.bin", 20000));
        assertEquals(1, binder.getQueue().size());
        assertEquals(DownloadStatus.IN_QUEUE, binder.getStatus(material));

        binder.start();
        assertEquals(DownloadStatus.DOWNLOADING, binder.getStatus(material));
        binder.pause();
        assertEquals(DownloadStatus.PAUSED, binder.getStatus(material));

        binder.start();
        // Up to 500 rounds of 10 ms, about five seconds, ending early once the queue empties.
        for (int i = 0; i < 500 && !binder.getQueue().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file is named after the URL's last segment and lands in the app's files directory.
        File file = new File(context.getFilesDir(), "material.bin");
        assertEquals(DownloadStatus.DOWNLOADED, binder.getStatus(material));
        assertEquals(20000, file.length());
        assertEquals(100, binder.getActualProgress(material));

        binder.remove(material);
        assertFalse(file.exists());
        assertEquals(DownloadStatus.NONE, binder.getStatus(material));
        assertTrue(binder.getQueue().isEmpty());
    }

    private static HttpServer serve() {
        try {
            // Port 0 lets the system pick a free port, which base reads back from the server
            // address.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/files/", exchange -> {
                byte[] body = new byte[20000];
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            return server;
        } catch (Exception e) {
            // Wraps the checked IOException from create, so the field initialiser can call serve.
            throw new IllegalStateException(e);
        }
    }
}
