package com.dralatix.conference.documents;

import static com.dralatix.conference.documents.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.dralatix.AppDriver;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pdftron.pdf.PDFViewCtrl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * From the start: the documents list, a document's detail, the viewer and the PDF
 * annotation screen, deleting a downloaded copy from a row's menu, download all and its cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {
    private static final String OUTLOOK = "Market Outlook 2027";
    private static final String PROGRAMME = "Summit Programme";
    private static final String GUIDELINES = "Speaker Guidelines";
    /** The test's own document, last in the list; this test serves its file and holds it back. */
    private static final String BRIEFING = "Closing Briefing";
    private static final String DOWNLOADED = "Downloaded";

    private AppDriver driver;
    private HttpServer fileServer;
    private final CountDownLatch releaseBriefing = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        releaseBriefing.countDown();
        if (fileServer != null) {
            fileServer.stop(0);
        }
        driver.stop();
    }

    @Test
    public void listDetailOpenAnnotateDeleteDownloadedDownloadAllAndCancel() throws Exception {
        addHeldBriefing();
        Activity main = driver.enterEvent("Global Markets Summit");
        openFromMenu(driver, main, "Documents");
        assertTrue(AppDriver.visibleTexts(main).containsAll(Arrays.asList(OUTLOOK, PROGRAMME, GUIDELINES, BRIEFING)));

        // A tap opens the document's detail with its actions.
        driver.tapRow(main, OUTLOOK);
        Activity detail = driver.startNext(WidgetDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(detail).containsAll(Arrays.asList(OUTLOOK,
                "The research team's view of the year ahead.", "Open", "Annotate")));

        // Open downloads the file and shows the copy in the viewer.
        AppDriver.findText(detail.getWindow().getDecorView(), "Open").performClick();
        Intent viewerIntent = driver.awaitStartedActivity(10_000);
        assertEquals(DocumentViewer.class.getName(), viewerIntent.getComponent().getClassName());
        String path = viewerIntent.getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
        assertEquals("%PDF-1.4\n% Market Outlook 2027\n%%EOF\n",
                new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Activity viewer = driver.start(viewerIntent);
        assertEquals("file://" + path, shadowOf((WebView) viewer.findViewById(R.id.documentViewerWebView)).getLastLoadedUrl());
        viewer.finish();
        driver.returnToParent(viewer);

        // ... and Annotate shows it in the PDF annotation screen.
        AppDriver.findText(detail.getWindow().getDecorView(), "Annotate").performClick();
        Activity annotation = driver.startNext(PDFAnnotationActivity.class);
        assertEquals(OUTLOOK, annotation.getTitle().toString());
        PDFViewCtrl pdfView = annotation.findViewById(com.pdftron.pdf.tools.R.id.pdfviewctrl);
        assertEquals(path, pdfView.getDoc().getFileName());
        annotation.finish();
        driver.returnToParent(annotation);
        detail.finish();
        driver.returnToParent(detail);
        assertTrue(rowTexts(main, OUTLOOK).contains(DOWNLOADED));
        assertFalse(rowTexts(main, PROGRAMME).contains(DOWNLOADED));

        // Only the downloaded one offers to delete its copy; that deletes it.
        assertEquals(Arrays.asList(), contextMenu(driver, main, PROGRAMME));
        assertEquals(Arrays.asList("Delete downloaded files"), contextMenu(driver, main, OUTLOOK));
        clickInDialog(driver, "Delete downloaded files");
        assertFalse(new File(path).exists());
        assertFalse(rowTexts(main, OUTLOOK).contains(DOWNLOADED));

        // On Wi-Fi, download all starts at once; a second tap cancels it: nothing is kept.
        // The toolbar's items show their words.
        assertEquals(Arrays.asList("Search", "Download all"), toolbarTexts(main));
        setNetwork(ConnectivityManager.TYPE_WIFI);
        tapToolbarItem(main, R.id.download_all);
        tapToolbarItem(main, R.id.download_all);
        driver.settle();
        for (String title : Arrays.asList(OUTLOOK, PROGRAMME, GUIDELINES, BRIEFING)) {
            assertEquals(Arrays.asList(title), rowTexts(main, title));
        }

        // On mobile data it warns first, then downloads every document; the item goes away.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        tapToolbarItem(main, R.id.download_all);
        clickInDialog(driver, "OK");
        // While it runs (the briefing's file is held back), the item is its Cancel, with that word.
        driver.waitForText(main, "Cancel");
        assertEquals(Arrays.asList("Cancel"), toolbarTexts(main));
        releaseBriefing.countDown();
        driver.settle();
        for (String title : Arrays.asList(OUTLOOK, PROGRAMME, GUIDELINES, BRIEFING)) {
            assertEquals(Arrays.asList(title, DOWNLOADED), rowTexts(main, title));
        }
        assertNull(toolbarItem(main, R.id.download_all));
    }

    /**
     * Adds the test's own document to the event, its file at an address this test serves: the
     * answer waits until the test lets it go (releaseBriefing).
     */
    private void addHeldBriefing() throws Exception {
        fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fileServer.createContext("/closing-briefing.pdf", exchange -> {
            try {
                releaseBriefing.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "%PDF-1.4\n% Closing Briefing\n%%EOF\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fileServer.start();
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + fileServer.getAddress().getPort() + "/closing-briefing.pdf";
        JsonObject store = driver.readStore();
        store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("databases")
                .getAsJsonObject("ConferenceDB").getAsJsonArray("Documents").add(new JsonParser().parse(
                "{documentId: 'd-own', documentUrl: '" + url + "', title: '" + BRIEFING + "', description: '',"
                        + " shareable: 1, eventId: '', exhibitorId: '', attendeeId: '', sortOrder: 4, qmActive: '1', isActive: 1}"));
        driver.writeStore(store);
    }
}
