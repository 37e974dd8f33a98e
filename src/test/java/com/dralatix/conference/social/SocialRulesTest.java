/*
 * Drives the social component directly on the entered event and checks its behaviour against the
 * JSON store that the driver reads and writes. setUp enters the event, logs s-sam on and takes the
 * social component from the event's component map. The single test then runs five steps in a fixed
 * order, each leaving the session and store as the next one expects. Network-bound loads go
 * through offMain, so the main looper can deliver answers while a worker thread waits.
 * ageLastFetch backdates the helper's request timestamp by reflection, so the 15-second window can
 * be crossed without waiting.
 */
package com.dralatix.conference.social;

import static com.dralatix.conference.social.SocialTestSupport.count;
import static com.dralatix.conference.social.SocialTestSupport.event;
import static com.dralatix.conference.social.SocialTestSupport.logOn;
import static com.dralatix.conference.social.SocialTestSupport.offMain;
import static com.dralatix.conference.social.SocialTestSupport.social;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.database.Cursor;
import android.support.v4.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryReportEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.view.QMStickerDialogFragment;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper.SocialAction;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.dowjones16.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rules the social jobs rest on, on the entered sample event with the stand-in up: the 15 s
 * cache of like/comment counts (and its purge at log-out), counts of sessions, speakers and
 * exhibitors with my own like (the exhibitors' social on only while a user is logged on), counts
 * after like, unlike and a removed comment, editing a comment (the first commit's screens give
 * no way to it), the comment's 320-character limit, an offline send that keeps the comment, the
 * sticker choice after a recreation, and reported photos and speak-outs hidden for their reporter
 * only.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {
    @Rule
    public final EventScreens screens = new EventScreens();
    private AppDriver driver;
    /**
     * Filled once in setUp; every step reuses this component, so its cached status objects carry
     * over from step to step.
     */
    private QMSocialComponent social;

    @Before
    public void setUp() throws Exception {
        driver = screens.driver();
        driver.enterEvent("Global Markets Summit");
        logOn(driver, "s-sam");
        // Looked up by component key, and the cast assumes the event registers a QMSocialComponent
        // under that key.
        social = (QMSocialComponent) event().getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
    }

    @Test
    public void countsCacheLikesCommentsLimitAndReports() throws Exception {
        // The order matters: the first step logs out and ends by logging s-sam back on, and the
        // steps after it rely on that session and on the same store.
        statusIsCachedFor15Seconds_andPurgedAtLogOut();
        countsFollowLikeUnlikeAndRemovedComments();
        aCommentHoldsAtMost320Characters();
        anOfflineSendKeepsTheComment_theStickersOutliveARecreation();
        reportedContentIsHiddenForItsReporterOnly();
    }

    private void statusIsCachedFor15Seconds_andPurgedAtLogOut() throws Exception {
        // Baseline from the seeded store: s1 has 3 likes and 2 comments, none of them by s-sam.
        QMSocialStatusObject keynote = sessions().get("s1");
        assertEquals(3, keynote.getLikeCount());
        assertEquals(2, keynote.getCommentCount());
        assertFalse(keynote.getLikeStatus());

        // The server now has my like too; within 15 s of the last fetch the cached counts stay.
        JsonObject store = driver.readStore();
        JsonObject like = new JsonObject();
        like.addProperty("type", "session");
        like.addProperty("id", "s1");
        like.addProperty("attendeeId", "s-sam");
        SocialTestSupport.app(store).getAsJsonObject("social").getAsJsonArray("likes").add(like);
        SocialTestSupport.app(store).getAsJsonObject("social").addProperty("updated", System.currentTimeMillis());
        driver.writeStore(store);
        // Right after the store changes, the count is still 3, because the last fetch is younger
        // than the window and the cached value is returned.
        assertEquals(3, sessions().get("s1").getLikeCount());
        ageLastFetch("Events", 14_000);
        assertEquals(3, sessions().get("s1").getLikeCount());
        // Traced: aged 14 000 ms the cached 3 stays; aged 15 000 ms the next call refetches and
        // sees 4 likes, including s-sam's.
        ageLastFetch("Events", 15_000);
        assertEquals(4, sessions().get("s1").getLikeCount());
        assertTrue(sessions().get("s1").getLikeStatus());

        // Speakers and exhibitors (whose comments never count).
        assertEquals(1, offMain(driver, () -> social.initSocialStatusForObjects("Speakers", new String[]{"p1"})).get("p1").getLikeCount());
        store = driver.readStore();
        // Copying the session like keeps its attendee id, while the type and id are replaced
        // without changing the object already added to the store.
        JsonObject exhibitorLike = like.deepCopy();
        exhibitorLike.addProperty("type", "exhibitor");
        exhibitorLike.addProperty("id", "x1");
        SocialTestSupport.app(store).getAsJsonObject("social").getAsJsonArray("likes").add(exhibitorLike);
        driver.writeStore(store);
        QMSocialStatusObject exhibitor = offMain(driver, () -> social.initSocialStatusForObjects("Exhibitors", new String[]{"x1"})).get("x1");
        // The like just written is the only one on x1 in the store, so the count is 1 and it is
        // s-sam's own.
        assertEquals(1, exhibitor.getLikeCount());
        assertTrue(exhibitor.getLikeStatus());
        QMExhibitorsComponent exhibitors = (QMExhibitorsComponent) event().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
        assertTrue(exhibitors.isSocialEnabled());

        // After log-out the cached status for s1 reads 0 likes and the exhibitors' social is off;
        // the log-on below restores the session for the later steps.
        event().getQMUserManager().logOut();
        driver.settle();
        assertEquals(0, social.getSocialStatusForResource("Events", "s1").getLikeCount());
        assertFalse(exhibitors.isSocialEnabled());
        logOn(driver, "s-sam");
    }

    private void countsFollowLikeUnlikeAndRemovedComments() throws Exception {
        // The status object is fetched once and kept. The asserts before driver.settle() read this
        // same object, so they show the change applied locally before any answer from the server.
        QMSocialStatusObject panel = social.getSocialStatusForResource("Events", "s2");
        final List<Boolean> answers = new ArrayList<>();
        // Each callback's result is recorded, and both results are asserted true once the like and
        // the unlike have settled.
        social.whatDoYouThinkOfThisResource("Events", "s2", SocialAction.Like, (ok, e) -> answers.add(ok));
        assertEquals(1, panel.getLikeCount());
        assertTrue(panel.getLikeStatus());
        driver.settle();
        assertEquals(1, count(social(driver).getAsJsonArray("likes"), "id", "s2", "attendeeId", "s-sam"));
        // Ageing the fetch forces a refetch, so this count of 1 comes from the store rather than
        // from the local change.
        ageLastFetch("Events", 15_000);
        assertEquals(1, sessions().get("s2").getLikeCount());

        social.whatDoYouThinkOfThisResource("Events", "s2", SocialAction.UnLike, (ok, e) -> answers.add(ok));
        assertEquals(0, panel.getLikeCount());
        driver.settle();
        ageLastFetch("Events", 15_000);
        assertEquals(0, sessions().get("s2").getLikeCount());
        assertEquals(0, count(social(driver).getAsJsonArray("likes"), "id", "s2", "attendeeId", "s-sam"));
        assertEquals(2, answers.size());
        assertTrue(answers.get(0) && answers.get(1));

        // A null comment id with SocialAction.Add posts a new comment, and the panel's comment
        // count rises to 1 at once.
        social.comment("Events", "s2", null, "Clear and useful.", SocialAction.Add, null);
        assertEquals(1, panel.getCommentCount());
        driver.settle();
        Map<String, QMSocialCommentObject> comments = offMain(driver, () -> social.initCommentsForObject("Events", "s2", 0, 100));
        assertEquals(1, comments.size());
        // There is exactly one comment on s2, so its map key is the id used for editing and
        // deleting below.
        String commentId = comments.keySet().iterator().next();

        // Editing: the screen opens with the comment, and Send changes it (no count change).
        Activity edit = driver.start(social.getCommentPostIntent(driver.front(), "Events", "s2", "Clear and useful.", commentId));
        EditText field = edit.findViewById(R.id.comment_content);
        assertEquals("Clear and useful.", field.getText().toString());
        field.setText("Clear, useful and short.");
        shadowOf(edit).clickMenuItem(R.id.send);
        driver.settle();
        // Matching on both the comment id and the new text shows the entry was changed in place,
        // and the comment count stays 1.
        assertEquals(1, count(social(driver).getAsJsonArray("comments"), "commentId", commentId, "comment", "Clear, useful and short."));
        assertEquals(1, panel.getCommentCount());

        // Delete with the comment's id drops the local count to 0 at once; the store, the loaded
        // list and, after a refetch, the session count follow.
        social.comment("Events", "s2", commentId, "Clear, useful and short.", SocialAction.Delete, null);
        assertEquals(0, panel.getCommentCount());
        driver.settle();
        assertEquals(0, count(social(driver).getAsJsonArray("comments"), "id", "s2"));
        assertTrue(offMain(driver, () -> social.initCommentsForObject("Events", "s2", 0, 100)).isEmpty());
        ageLastFetch("Events", 15_000);
        assertEquals(0, sessions().get("s2").getCommentCount());
    }

    private void aCommentHoldsAtMost320Characters() {
        // Empty text and an empty id open the screen for a new comment; the counter starts at 320
        // and Send is off while the field is empty.
        Activity post = driver.start(social.getCommentPostIntent(driver.front(), "Events", "s2", "", ""));
        EditText text = post.findViewById(R.id.comment_content);
        TextView left = post.findViewById(R.id.charactersLeftTextView);
        assertEquals("320", left.getText().toString());
        assertFalse(send(post).isEnabled());

        // At exactly 320 characters the counter shows 0 and Send is on, while the sticker button
        // is hidden as long as the field has text.
        text.setText(repeat('a', 320));
        assertEquals("0", left.getText().toString());
        assertTrue(send(post).isEnabled());
        assertEquals(View.GONE, post.findViewById(R.id.emojiSelectionButton).getVisibility());

        // One character over the limit makes the counter read -1 and turns Send off; the sticker
        // button is asserted visible in this state.
        text.setText(repeat('a', 321));
        assertEquals("-1", left.getText().toString());
        assertFalse(send(post).isEnabled());
        assertEquals(View.VISIBLE, post.findViewById(R.id.emojiSelectionButton).getVisibility());
        post.finish();
        driver.settle();
    }

    private void anOfflineSendKeepsTheComment_theStickersOutliveARecreation() {
        Activity post = driver.start(social.getCommentPostIntent(driver.front(), "Events", "s2", "", ""));
        ((EditText) post.findViewById(R.id.comment_content)).setText("Worth the trip.");
        ConnectivityManager connectivity = (ConnectivityManager) post.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports the active network as disconnected Wi-Fi, so the send below
        // stays on the screen and the typed text is kept.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(post).clickMenuItem(R.id.send);
        driver.settle();
        assertFalse(post.isFinishing());
        assertEquals("Worth the trip.", ((EditText) post.findViewById(R.id.comment_content)).getText().toString());
        // The network is reported connected again so that the later steps reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The sticker choice still lists every sticker after the screen is recreated.
        post.findViewById(R.id.emojiSelectionButton).performClick();
        driver.settle();
        ActivityController<? extends Activity> controller = driver.controllerOf(post);
        // After the recreation the old activity is replaced. The sticker dialog fragment is looked
        // up by its tag in the new instance, and its list must still hold 4 entries.
        controller.recreate();
        post = controller.get();
        driver.settle();
        DialogFragment stickers = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager()
                .findFragmentByTag(QMStickerDialogFragment.TAG);
        assertEquals(4, ((AlertDialog) stickers.getDialog()).getListView().getAdapter().getCount());
        post.finish();
        driver.settle();
    }

    private void reportedContentIsHiddenForItsReporterOnly() throws Exception {
        QMGalleryComponent gallery = (QMGalleryComponent) event().getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
        QMSpeakoutsComponent speakOuts = (QMSpeakoutsComponent) event().getQMComponentsByKey().get(QMSpeakoutsComponent.getComponentKey());

        // Sam reports Ana's photo; Ana reports Ben's speak-out.
        QMEventBus.getInstance().post(new QMGalleryReportEvent("ph-stage"));
        driver.settle();
        assertEquals("[ph-panel]", ids(gallery.getPhotoDAO().getListingData("g-keynote"), "photoId"));
        assertFalse(ids(gallery.getPhotoDAO().getListingData(), "photoId").contains("ph-stage"));
        logOn(driver, "s-ana");
        // As Ana both photos are listed again, in the order ph-stage, ph-panel, so the hiding
        // follows the reporter.
        assertEquals("[ph-stage, ph-panel]", ids(gallery.getPhotoDAO().getListingData("g-keynote"), "photoId"));
        QMEventBus.getInstance().post(new QMSpeakOutReportEvent("so-keynote"));
        driver.settle();
        assertEquals("[so-coffee]", ids(speakOuts.getSpeakOutDAO().getListingData(), "speakOutId"));
        logOn(driver, "s-sam");
        // Back as s-sam, Ana's report on so-keynote no longer hides it.
        assertEquals("[so-keynote, so-coffee]", ids(speakOuts.getSpeakOutDAO().getListingData(), "speakOutId"));
    }

    /** The sessions' counts, loaded as the session list loads them (off the main thread). */
    private Map<String, QMSocialStatusObject> sessions() throws Exception {
        // Passes null for the id array; callers read the s1 and s2 entries of the returned map.
        return offMain(driver, () -> social.initSocialStatusForObjects("Events", null));
    }

    /** Makes the component's last status fetch that many milliseconds old. */
    @SuppressWarnings("unchecked")
    private void ageLastFetch(String component, long millis) throws ReflectiveOperationException {
        // Reads the component's private network helper and then the helper's REQUEST_TIME_STAMP
        // map, keyed by component name plus "socialData/" (for example "EventssocialData/"). A
        // fetch must already have happened for that key; otherwise stamp is null and stamp.first
        // throws NullPointerException.
        Field helperField = QMSocialComponent.class.getDeclaredField("mNetworkHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(social);
        Field stampsField = helper.getClass().getDeclaredField("REQUEST_TIME_STAMP");
        stampsField.setAccessible(true);
        Map<String, Pair<Long, Long>> stamps = (Map<String, Pair<Long, Long>>) stampsField.get(helper);
        Pair<Long, Long> stamp = stamps.get(component + "socialData/");
        // Keeps the pair's first value and sets its second to now minus millis; with 15 000, the
        // second value lies 15 s in the past.
        stamps.put(component + "socialData/", new Pair<>(stamp.first, System.currentTimeMillis() - millis));
    }

    private static MenuItem send(Activity post) {
        // The options menu is built again on each call, so isEnabled reflects the field's text at
        // that moment.
        return SocialTestSupport.optionsMenu(post).findItem(R.id.send);
    }

    private static String ids(Cursor cursor, String column) {
        List<String> ids = new ArrayList<>();
        try {
            // The cursor is drained and always closed, even when getColumnIndexOrThrow throws for
            // a missing column. The list's toString, such as "[ph-stage, ph-panel]", is what the
            // asserts compare.
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        } finally {
            cursor.close();
        }
        return ids.toString();
    }

    private static String repeat(char c, int times) {
        StringBuilder text = new StringBuilder();
        // Appends the character times times, so 0 or a negative count gives an empty string.
        for (int i = 0; i < times; i++) {
            text.append(c);
        }
        return text.toString();
    }
}
