/*
 * Drives the upload of two photos through the Gallery screen's menu: first one from the device's
 * pictures, then one from the camera. `chooseSource` opens the menu's source dialog and returns
 * the intent the chosen source starts. The test answers that intent with image bytes, and `upload`
 * then fills the title and sends from the upload screen. The checks at the end read the server's
 * Photos table and the stored files. Both helpers rely on the `driver` field set before the test.
 */
package com.dralatix.conference.social;

import static com.dralatix.conference.social.SocialTestSupport.count;
import static com.dralatix.conference.social.SocialTestSupport.logOn;
import static com.dralatix.conference.social.SocialTestSupport.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.gallery.view.upload.PhotoUploadActivity;
import com.dralatix.dowjones16.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

/**
 * From the start: a photo chosen from the device's pictures, then one taken with the camera,
 * each uploaded with its title (contributePhoto, then the upload it points to). The picker's and
 * the camera's answers are the host's part: the test hands back an image.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoContributeJobTest {
    @Rule
    public final EventScreens screens = new EventScreens();
    /**
     * Set in `setUp` so the test and both helpers share one driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = screens.driver();
    }

    @Test
    public void contributeFromThePicturesAndFromTheCamera() throws Exception {
        Activity main = driver.enterEvent("Global Markets Summit");
        logOn(driver, "s-sam");
        screens.open(main, "Gallery");

        // Index 0 is "Choose from the device".
        Intent pick = chooseSource(main, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver returns these PNG bytes for the picked URI, as the gallery picker's
        // image would.
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(SocialTestSupport.png(0xFF336699)));
        // As a picker does, the result carries the chosen URI as its data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        upload("Coffee break crowd");

        // The camera: an installed camera app, which writes the photo where it is told.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent shot = chooseSource(main, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The app picks where the camera writes; the test puts image bytes at that URI and returns
        // a result with no data.
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        shadowOf(main.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(SocialTestSupport.png(0xFF993366)));
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
        upload("Speakers on stage");

        // The store's uploaded files, keyed by file name.
        JsonObject files = SocialTestSupport.app(driver.readStore()).getAsJsonObject("files");
        for (String title : Arrays.asList("Coffee break crowd", "Speakers on stage")) {
            // Exactly one Photos row per title, by s-sam, in the keynote gallery.
            assertEquals(1, count(table(driver, "Photos"), "comment", title, "attendeeId", "s-sam", "galleryId", "g-keynote"));
            for (JsonElement row : table(driver, "Photos")) {
                if (title.equals(row.getAsJsonObject().get("comment").getAsString())) {
                    // The file key is the last path segment of the URL: a URL ending "/p1.jpg"
                    // gives "p1.jpg".
                    String url = row.getAsJsonObject().get("largeImageUrl").getAsString();
                    assertTrue(files.has(url.substring(url.lastIndexOf('/') + 1)));
                }
            }
        }
    }

    /** Upload menu, then the source (0 the device's pictures, 1 the camera): the intent it starts. */
    private Intent chooseSource(Activity main, int source) {
        // The upload menu item opens a dialog titled "Upload photo" with the two sources, in that
        // order.
        shadowOf(main).clickMenuItem(R.id.photo_upload);
        driver.settle();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Upload photo", "Choose from the device", "Take with the camera"),
                AppDriver.visibleTexts(sources.getWindow().getDecorView()));
        // The list item view, position and id all follow `source`, so 0 or 1 selects the matching
        // entry.
        sources.getListView().performItemClick(sources.getListView().getChildAt(source), source, source);
        driver.settle();
        // The intent the chosen source started: a picker request or a camera capture.
        return driver.nextStartedActivity();
    }

    private void upload(String title) {
        // Settling first lets the result be handled and the upload screen start.
        driver.settle();
        Activity upload = driver.startNext(PhotoUploadActivity.class);
        // A non-null preview shows the returned image was read.
        assertNotNull(((ImageView) upload.findViewById(R.id.uploadPreview)).getDrawable());
        ((EditText) upload.findViewById(R.id.uploadTitle)).setText(title);
        // Sending finishes the upload screen; `returnToParent` brings back the Gallery screen for
        // the next upload.
        shadowOf(upload).clickMenuItem(R.id.send);
        driver.settle();
        assertTrue(upload.isFinishing());
        driver.returnToParent(upload);
    }
}
