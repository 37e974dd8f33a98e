package com.dralatix.conference.social;

import static com.dralatix.conference.social.SocialTestSupport.count;
import static com.dralatix.conference.social.SocialTestSupport.logOn;
import static com.dralatix.conference.social.SocialTestSupport.social;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.utility.IOUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * From the start: the galleries, a gallery's photos, one photo, and its
 * menu: save to the device, share (the temporary copy goes once the chooser returns), report (the
 * photo is hidden for the reporter from then on).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {
    @Rule
    public final EventScreens screens = new EventScreens();

    @Test
    public void browseSaveShareAndReportAPhoto() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");
        logOn(driver, "s-sam");

        // The galleries, with the upload item since one of them takes photos.
        screens.open(main, "Gallery");
        List<String> galleries = AppDriver.visibleTexts(main.findViewById(R.id.content));
        assertEquals(Arrays.asList("Keynote photos", "The opening day on stage.", "Networking evening", "The reception."), galleries);
        assertTrue(SocialTestSupport.optionsMenu(main).findItem(R.id.photo_upload).isVisible());

        // The gallery's two photos.
        SocialTestSupport.tapRow(driver, main.getWindow().getDecorView(), "Keynote photos");
        Activity grid = driver.startNext(GalleryThumbnailsActivity.class);
        GridView photos = grid.findViewById(R.id.myGrid);
        assertEquals(2, photos.getAdapter().getCount());

        // One photo, its caption and its like/comment bar; once shown, save and share are offered.
        photos.getChildAt(1).performClick();
        Activity photo = driver.startNext(GalleryDetailsFragmentActivity.class);
        assertEquals(Arrays.asList("Panel on rates"), AppDriver.visibleTexts(photo.findViewById(R.id.content)));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.photoLikeBtn).getVisibility());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.photoCommentBtn).getVisibility());
        assertTrue(SocialTestSupport.optionsMenu(photo).findItem(R.id.photo_save).isVisible());
        assertTrue(SocialTestSupport.optionsMenu(photo).findItem(R.id.photo_share).isVisible());

        // Saved into the device's pictures under its caption.
        shadowOf(photo).clickMenuItem(R.id.photo_save);
        driver.settle();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(photo.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Panel on rates", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // Shared as a JPEG with its caption through the chooser; the copy goes afterwards.
        shadowOf(photo).clickMenuItem(R.id.photo_share);
        driver.settle();
        Intent chooser = driver.nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals("Panel on rates", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        File copy = new File(new File(IOUtility.getExternalCacheDir(photo), "QMTEMP"), "Panel on rates.jpg");
        assertEquals("content", stream.getScheme());
        assertTrue(copy.exists());
        shadowOf(photo).receiveResult(chooser, Activity.RESULT_OK, null);
        driver.settle();
        assertFalse(copy.exists());

        // Reported after confirming; the server and the device keep the report.
        shadowOf(photo).clickMenuItem(R.id.photo_report);
        driver.settle();
        assertTrue(AppDriver.visibleTexts(photo).contains("Report this content as inappropriate?"));
        SocialTestSupport.pressOk(driver);
        assertEquals(1, count(social(driver).getAsJsonArray("flags"), "type", "Photos", "id", "ph-panel", "attendeeId", "s-sam"));
        photo.finish();
        driver.returnToParent(photo);
        grid.finish();
        driver.returnToParent(grid);
        SocialTestSupport.tapRow(driver, main.getWindow().getDecorView(), "Keynote photos");
        grid = driver.startNext(GalleryThumbnailsActivity.class);
        assertEquals(1, ((GridView) grid.findViewById(R.id.myGrid)).getAdapter().getCount());
    }
}
