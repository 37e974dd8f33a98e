package com.dralatix.conference.social;

import static com.dralatix.AppDriver.rowOf;
import static com.dralatix.conference.social.SocialTestSupport.count;
import static com.dralatix.conference.social.SocialTestSupport.logOn;
import static com.dralatix.conference.social.SocialTestSupport.social;
import static com.dralatix.conference.social.SocialTestSupport.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.speakouts.view.details.SpeakOutPostActivity;
import com.dralatix.dowjones16.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * From the start: the speak-outs fetched from the server, posting one, reporting
 * someone else's (hidden for me from then on), deleting my own.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakOutsJobTest {
    private static final String MINE = "Lunch is served in hall C.";
    private static final String ANAS = "Where is the coffee on the second floor?";
    private static final String BENS = "Great keynote this morning.";

    @Rule
    public final EventScreens screens = new EventScreens();

    @Test
    public void readPostReportAndDeleteSpeakOuts() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");
        logOn(driver, "s-sam");

        // Newest first, with their authors.
        screens.open(main, "Speak Outs");
        List<String> texts = AppDriver.visibleTexts(main.findViewById(R.id.content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ben Carter", BENS, "Ana Lopez", ANAS)));
        assertTrue(texts.indexOf(BENS) < texts.indexOf(ANAS));

        // The new-post item, Send, and the list shows it (the server keeps it under my name).
        shadowOf(main).clickMenuItem(R.id.new_post);
        Activity post = driver.startNext(SpeakOutPostActivity.class);
        ((EditText) post.findViewById(R.id.content)).setText(MINE);
        shadowOf(post).clickMenuItem(R.id.send);
        driver.settle();
        assertEquals(1, count(table(driver, "SpeakOuts"), "attendeeId", "s-sam", "content", MINE, "isActive", "1"));
        driver.returnToParent(post);
        driver.passTime(500);
        texts = AppDriver.visibleTexts(main.findViewById(R.id.content));
        assertEquals(Arrays.asList("Sam Reed", MINE), texts.subList(1, 3));

        // Someone else's has the report button: confirmed, reported, and gone from my list.
        rowOf(main, ANAS).findViewById(R.id.rightOverflowMenu).performClick();
        driver.settle();
        assertTrue(AppDriver.visibleTexts(main).contains("Report this content as inappropriate?"));
        SocialTestSupport.pressOk(driver);
        driver.passTime(500);
        assertEquals(1, count(social(driver).getAsJsonArray("flags"), "type", "SpeakOuts", "id", "so-coffee", "attendeeId", "s-sam"));
        assertFalse(AppDriver.visibleTexts(main).contains(ANAS));

        // My own has Remove: deleted on the server and gone from the list.
        rowOf(main, MINE).findViewById(R.id.rightOverflowMenu).performClick();
        driver.settle();
        SocialTestSupport.choosePopupItem(driver, "Remove");
        driver.passTime(500);
        assertEquals(1, count(table(driver, "SpeakOuts"), "content", MINE, "isActive", "0"));
        assertEquals(Arrays.asList("Ben Carter", BENS), AppDriver.visibleTexts(main.findViewById(R.id.content)).subList(1, 3));
    }
}
