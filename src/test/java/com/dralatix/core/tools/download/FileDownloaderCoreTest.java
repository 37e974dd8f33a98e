/*
 * Downloads files from a local server through the container's file downloader into a folder under
 * the app's external files directory. The asynchronous downloadFile reports through a callback.
 * download() waits on a latch while settling the driver, so main-thread work can run. Three paths
 * are checked: the synchronous GET and POST variants must save the same bytes, an unknown file
 * must give an error and no file, and a download cancelled by its key while the server is held
 * busy must leave nothing behind.
 */
package com.dralatix.core.tools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dralatix.AppDriver;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The container's file downloader fetches a file that the server serves (by GET or POST) into
 * the given path; an unknown file comes back as an error; a cancelled download leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderCoreTest {
    /**
     * The exact bytes the server is expected to serve for e-banner-1.png; each saved file is
     * compared with them byte for byte.
     */
    private static final byte[] BANNER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR4nGOQsorHihioJwEAVsAWYZpyE4EAAAAASUVORK5CYII=");

    private AppDriver driver;
    private FileDownloader downloader;
    private File folder;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        Application app = RuntimeEnvironment.getApplication();
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        QMQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        downloader = container.getFileDownloader();
        // The folder is created up front, so every target path below has an existing parent.
        folder = new File(app.getExternalFilesDir(null), "DralaTix");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private String url(String name) {
        // Built from the running server's base URL, so it always points at the server started for
        // this test.
        return driver.getServer().getBaseUrl() + "/api/dj-global-summit/files/" + name;
    }

    @Test
    public void servedFileIsSavedWithItsProgress() throws Exception {
        File target = new File(folder, "banner.png");
        // The last argument is the key that names the download; the cancel test passes the same
        // kind of key to cancelDownloadFile.
        Result result = download(url("e-banner-1.png"), target, "banner");
        assertNull(result.error);
        assertEquals(target.getAbsolutePath(), result.file.getAbsolutePath());
        assertArrayEquals(BANNER, Files.readAllBytes(target.toPath()));

        File again = new File(folder, "banner-sync.png");
        downloader.downloadFileSynchronous(url("e-banner-1.png"), again.getAbsolutePath(), "banner-sync");
        assertArrayEquals(BANNER, Files.readAllBytes(again.toPath()));

        File posted = new File(folder, "banner-post.png");
        downloader.downloadFileSynchronousPOST(url("e-banner-1.png"), posted.getAbsolutePath(), "banner-post");
        assertArrayEquals(BANNER, Files.readAllBytes(posted.toPath()));
    }

    @Test
    public void unknownFileIsAnErrorAndNoFile() throws Exception {
        File target = new File(folder, "missing.pdf");
        Result result = download(url("missing.pdf"), target, "missing");
        // The callback must carry an exception, and the target path must still not exist.
        assertNotNull(result.error);
        assertFalse(target.exists());
        try {
            // The synchronous variant reports the failure by throwing NetworkManagerException, so
            // fail is reached only if it returns normally.
            downloader.downloadFileSynchronous(url("missing.pdf"), target.getAbsolutePath(), "missing-sync");
            org.junit.Assert.fail("an unknown file was downloaded");
        } catch (NetworkManagerException expected) {
            assertFalse(target.exists());
        }
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        File target = new File(folder, "cancelled.png");
        final CountDownLatch done = new CountDownLatch(1);
        // The server is held busy, so the download is under way when it is cancelled.
        synchronized (driver.getServer()) {
            downloader.downloadFile(RuntimeEnvironment.getApplication(), new QMCallback<File>() {
                @Override
                public void done(File file, Exception exception) {
                    done.countDown();
                }
            }, url("e-banner-1.png"), target.getAbsolutePath(), "cancelled");
            // The sleep gives the download time to get under way before it is cancelled by its key
            // while the server is still held.
            Thread.sleep(300);
            downloader.cancelDownloadFile("cancelled");
        }
        // The wait's result is ignored, so the file check below runs whether or not the callback
        // fired within ten seconds.
        done.await(10, TimeUnit.SECONDS);
        driver.settle();
        assertFalse(target.exists());
    }

    private Result download(String url, File target, String key) throws InterruptedException {
        final Result result = new Result();
        final CountDownLatch done = new CountDownLatch(1);
        downloader.downloadFile(RuntimeEnvironment.getApplication(), new QMCallback<File>() {
            @Override
            public void done(File file, Exception exception) {
                result.file = file;
                result.error = exception;
                done.countDown();
            }
        }, url, target.getAbsolutePath(), key);
        // Up to 100 rounds of settle plus a 100 ms wait, about ten seconds. If the callback never
        // runs, the result comes back with both fields null.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            driver.settle();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    /**
     * Holder that the callback fills in and that the test reads after the latch is released.
     */
    private static final class Result {
        File file;
        Exception error;
    }
}
