package com.dralatix.conference.social;

import static com.dralatix.AppDriver.rowOf;
import static com.dralatix.conference.social.SocialTestSupport.count;
import static com.dralatix.conference.social.SocialTestSupport.pressDialogButton;
import static com.dralatix.conference.social.SocialTestSupport.pressOk;
import static com.dralatix.conference.social.SocialTestSupport.social;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.GalleryThumbnailsActivity;
import com.dralatix.conference.logon.PeopleSteps;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.social.view.QMSocialCommentPostActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * From the start, logged on through the log-on screen: a session's counts and a like of it;
 * two exhibitors' like counts (and my like) in their list and on their screens, and a like of one;
 * then on a photo: counts and my like, like and unlike, who liked, the comments (author, avatar,
 * time, sticker), writing a comment and a sticker (with the discard warning), removing my comment,
 * reporting someone else's.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSocialJobTest {
    @Rule
    public final PeopleSteps steps = new PeopleSteps();
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = steps.driver;
    }

    @Test
    public void likeCommentRemoveAndReportOnAPhoto() throws Exception {
        JsonObject store = driver.readStore();
        JsonArray exhibitors = SocialTestSupport.app(store).getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray("Exhibitors");
        exhibitors.add(new JsonParser().parse("{exhibitorId: 'x-own1', company: 'Brightline Data', boothNumber: 'D01', isActive: 1}"));
        exhibitors.add(new JsonParser().parse("{exhibitorId: 'x-own2', company: 'Cobalt Risk', boothNumber: 'D02', isActive: 1}"));
        for (String like : new String[]{"x-own1:s-ana", "x-own1:s-ben", "x-own2:s-ana"}) {
            SocialTestSupport.app(store).getAsJsonObject("social").getAsJsonArray("likes").add(new JsonParser().parse(
                    "{type: 'exhibitor', id: '" + like.split(":")[0] + "', attendeeId: '" + like.split(":")[1] + "'}"));
        }
        driver.writeStore(store);
        Activity main = driver.enterEvent("Global Markets Summit");
        driver.returnToParent(steps.logOn(main, PeopleSteps.ANN, PeopleSteps.ANN_PASSWORD));

        // On a session: the row's counts; on its screen, a like that the server keeps.
        steps.menu(main, "Sessions");
        driver.passTime(500);
        List<String> keynoteRow = AppDriver.visibleTexts(rowOf(main, "Opening keynote"));
        assertTrue(keynoteRow.toString(), keynoteRow.containsAll(Arrays.asList("3 likes", "2 comments")));
        SocialTestSupport.tapRow(driver, main.getWindow().getDecorView(), "Opening keynote");
        Activity session = driver.startNext(EventDetailsFragmentActivity.class);
        driver.passTime(500);
        assertTrue(AppDriver.visibleTexts(session).contains("Comment"));
        like(session, "3 likes", "4 likes", "session", "s1");

        // On our exhibitors: each row's like count and my like, each screen's count, a
        // like that the server keeps and the row follows.
        steps.menu(main, "Exhibitors");
        driver.tapRow(main, "All");
        Activity exhibitorList = driver.startNext(QMStandardListFragmentActivity.class);
        driver.passTime(500);
        assertEquals(Arrays.asList("Cobalt Risk", "Booth: D02", "1"), AppDriver.visibleTexts(rowOf(exhibitorList, "Cobalt Risk")));
        assertEquals(Arrays.asList("Brightline Data", "Booth: D01", "2"), AppDriver.visibleTexts(rowOf(exhibitorList, "Brightline Data")));
        assertEquals(R.drawable.like_gallery, likeImage(exhibitorList, "Brightline Data"));
        Activity exhibitor = openExhibitor(exhibitorList, "Cobalt Risk");
        assertTrue(AppDriver.visibleTexts(exhibitor).contains("1 like"));
        exhibitor.finish();
        driver.returnToParent(exhibitor);
        like(openExhibitor(exhibitorList, "Brightline Data"), "2 likes", "3 likes", "exhibitor", "x-own1");
        assertEquals(Arrays.asList("Brightline Data", "Booth: D01", "3"), AppDriver.visibleTexts(rowOf(exhibitorList, "Brightline Data")));
        assertEquals(R.drawable.like_selected_gallery, likeImage(exhibitorList, "Brightline Data"));
        exhibitorList.finish();
        driver.returnToParent(exhibitorList);

        steps.menu(main, "Gallery");
        SocialTestSupport.tapRow(driver, main.getWindow().getDecorView(), "Keynote photos");
        Activity grid = driver.startNext(GalleryThumbnailsActivity.class);

        // The grid cell and the photo show the server's counts.
        View cell = ((GridView) grid.findViewById(R.id.myGrid)).getChildAt(0);
        assertEquals(Arrays.asList("3", "2"), AppDriver.visibleTexts(cell));
        cell.performClick();
        Activity photo = driver.startNext(GalleryDetailsFragmentActivity.class);
        assertEquals(Arrays.asList("Opening keynote stage", "3 likes", "2 comments"), texts(photo));

        // Like, then unlike: the count follows at once and the server keeps the like.
        photo.findViewById(R.id.photoLikeBtn).performClick();
        driver.settle();
        assertTrue(texts(photo).contains("4 likes"));
        assertEquals(1, count(social(driver).getAsJsonArray("likes"), "id", "ph-stage", "attendeeId", "a1"));
        photo.findViewById(R.id.photoLikeBtn).performClick();
        driver.settle();
        assertTrue(texts(photo).contains("3 likes"));
        assertEquals(0, count(social(driver).getAsJsonArray("likes"), "id", "ph-stage", "attendeeId", "a1"));

        // The published likers, by name (Noa Fischer does not publish her profile).
        photo.findViewById(R.id.photoLikeLabel).performClick();
        Activity likers = driver.startNext(QMStandardListFragmentActivity.class);
        assertEquals(Arrays.asList("Ben Carter", "FX Strategist", "Harbor Bank", "Ana Lopez", "Portfolio Manager",
                "North Fund", "Likes"), AppDriver.visibleTexts(likers));
        likers.finish();
        driver.returnToParent(likers);

        // The comments, newest first: Ana's sticker, then Ben's text, each with an avatar.
        Activity comments = openComments(photo);
        assertEquals(R.drawable.qm_yeah_0002, shadowOf(((ImageView) rowOf(comments, "Ana Lopez")
                .findViewById(R.id.commentImageView)).getDrawable()).getCreatedFromResId());
        List<String> rows = AppDriver.visibleTexts(comments);
        assertTrue(rows.toString(), rows.indexOf("Ana Lopez") < rows.indexOf("Ben Carter"));
        assertTrue(rows.contains("Great shot."));
        assertNotNull(((ImageView) rowOf(comments, "Great shot.").findViewById(R.id.leftImage)).getDrawable());
        comments.finish();
        driver.returnToParent(comments);

        // A draft asks before it is dropped (Cancel stays, OK leaves); Send posts the text.
        Activity post = openPost(photo);
        EditText text = post.findViewById(R.id.comment_content);
        text.setText("Draft words");
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.settle();
        assertTrue(AppDriver.visibleTexts(post).contains("Close without posting your comment?"));
        pressDialogButton(driver, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(post.isFinishing());
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        driver.settle();
        pressOk(driver);
        assertTrue(post.isFinishing());
        driver.returnToParent(post);

        post = openPost(photo);
        ((EditText) post.findViewById(R.id.comment_content)).setText("Lovely light on the stage.");
        shadowOf(post).clickMenuItem(R.id.send);
        driver.settle();
        assertTrue(post.isFinishing());
        driver.returnToParent(post);
        assertEquals(1, count(social(driver).getAsJsonArray("comments"), "attendeeId", "a1", "comment", "Lovely light on the stage."));
        assertTrue(texts(photo).contains("3 comments"));

        // ...and a sticker, chosen from the sticker dialog, is posted as it is.
        post = openPost(photo);
        post.findViewById(R.id.emojiSelectionButton).performClick();
        driver.settle();
        android.app.AlertDialog stickers = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        stickers.getListView().performItemClick(stickers.getListView().getChildAt(0), 0, 0);
        driver.settle();
        assertTrue(post.isFinishing());
        driver.returnToParent(post);
        assertEquals(1, count(social(driver).getAsJsonArray("comments"), "attendeeId", "a1", "comment", "QM_WOW_0002"));

        // My text comment has Remove: it leaves the list, the server and the count.
        comments = openComments(photo);
        assertFalse(AppDriver.visibleTexts(rowOf(comments, "Lovely light on the stage.")).contains("Report"));
        rowOf(comments, "Lovely light on the stage.").findViewById(R.id.rightOverflowMenu).performClick();
        driver.settle();
        SocialTestSupport.choosePopupItem(driver, "Remove");
        driver.passTime(500);
        assertFalse(AppDriver.visibleTexts(comments).contains("Lovely light on the stage."));
        assertEquals(0, count(social(driver).getAsJsonArray("comments"), "comment", "Lovely light on the stage."));

        // Someone else's comment has the report button (its word): confirmed, the server has
        // the report.
        driver.clickInRow(comments, "Great shot.", "Report");
        assertTrue(AppDriver.visibleTexts(comments).contains("Report this content as inappropriate?"));
        pressOk(driver);
        assertEquals(1, count(social(driver).getAsJsonArray("flags"), "type", "SocialComments", "id", "c-ben-stage", "attendeeId", "a1"));
        comments.finish();
        driver.returnToParent(comments);
        assertTrue(texts(photo).toString(), texts(photo).contains("3 comments"));
    }

    private List<String> texts(Activity photo) {
        List<String> texts = AppDriver.visibleTexts(photo.findViewById(R.id.content));
        return texts;
    }

    /**
     * On the object's screen, the like bar's count goes from before to after a like that the
     * server keeps, and its Like button (its word beside it) from the faint art to the solid one;
     * then back.
     */
    private void like(Activity screen, String before, String after, String type, String id) throws Exception {
        assertTrue(AppDriver.visibleTexts(screen).containsAll(Arrays.asList("Like", before)));
        assertEquals(R.drawable.icon_like, shadowOf(((ImageView) screen.findViewById(R.id.likeButton)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.likeButton).performClick();
        driver.settle();
        assertTrue(AppDriver.visibleTexts(screen).containsAll(Arrays.asList("Like", after)));
        assertEquals(R.drawable.icon_like_selected, shadowOf(((ImageView) screen.findViewById(R.id.likeButton)).getDrawable()).getCreatedFromResId());
        assertEquals(1, count(social(driver).getAsJsonArray("likes"), "type", type, "id", id, "attendeeId", "a1"));
        screen.finish();
        driver.returnToParent(screen);
    }

    private Activity openExhibitor(Activity list, String company) {
        driver.tapRow(list, company);
        Activity exhibitor = driver.startNext(WidgetDetailsFragmentActivity.class);
        driver.passTime(500);
        return exhibitor;
    }

    private static int likeImage(Activity list, String company) {
        return shadowOf(((ImageView) rowOf(list, company).findViewById(R.id.likesCountImageView)).getDrawable()).getCreatedFromResId();
    }

    private Activity openComments(Activity photo) {
        photo.findViewById(R.id.photoCommentLabel).performClick();
        Activity comments = driver.startNext(QMStandardListFragmentActivity.class);
        driver.passTime(500);
        return comments;
    }

    private Activity openPost(Activity photo) {
        photo.findViewById(R.id.photoCommentBtn).performClick();
        return driver.startNext(QMSocialCommentPostActivity.class);
    }
}
