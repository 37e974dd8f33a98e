/*
 * Drives the running app against the local test server along two menu paths. The first is the
 * sponsors list and one sponsor's detail. The second goes from the exhibitor categories down to a
 * sub-category, its exhibitors, a search limited to it, an exhibitor's detail and the unfiltered
 * All list. setUp starts a fresh AppDriver with its server before each test, and tearDown stops
 * it. ContentSteps wraps the driver for menu taps, waits for texts and opens rows. Each opened
 * screen is closed with back before the next branch starts again from main.
 */
package com.dralatix.conference.sponsors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.ContentSteps;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The sponsors list and a sponsor's detail. The exhibitors by category: the categories
 * with "All", a sub-category, its exhibitors, a search within it and an exhibitor's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SponsorsAndCategoriesJobTest {
    private AppDriver driver;
    private ContentSteps steps;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        steps = new ContentSteps(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void sponsorsAndExhibitorsByCategory() throws Exception {
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.menu(main, "Sponsors");
        List<String> texts = steps.awaitText(main, "Northwind Data");
        // The list is ordered so the first sponsor comes before the second one awaited above.
        assertTrue(texts.indexOf("Example Bank") < texts.indexOf("Northwind Data"));
        // The sponsors screen's options menu holds exactly one item, the search.
        assertEquals("one Search item", 1, org.robolectric.Shadows.shadowOf(main).getOptionsMenu().size());
        Activity sponsor = steps.open(main, "Northwind Data", WidgetDetailsFragmentActivity.class);
        steps.awaitText(sponsor, "Market data and analytics.");
        steps.back(sponsor);

        steps.menu(main, "Exhibitors");
        texts = steps.awaitText(main, "Data and analytics");
        // The All row must sit directly above the first category; for example, All at 3 and the
        // category at 4.
        assertEquals(texts.toString(), texts.indexOf("Data and analytics") - 1, texts.indexOf("All"));
        assertTrue(texts.toString(), texts.contains("Digital assets"));
        // Exhibitor names are not listed at category level; they appear only once a sub-category
        // is opened.
        assertFalse(texts.toString(), texts.contains("Harbor Analytics"));

        Activity category = steps.open(main, "Data and analytics", QMStandardListFragmentActivity.class);
        assertEquals("Data and analytics", category.getTitle().toString());
        Activity subCategory = steps.open(category, "Market data", QMStandardListFragmentActivity.class);
        texts = steps.awaitText(subCategory, "Harbor Analytics");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Booth: A12", "Quant Tools")));
        // An exhibitor of another sub-category is absent here, although the All list at the end
        // shows it.
        assertFalse(texts.toString(), texts.contains("Ledger Works"));

        // The search covers the category's exhibitors only.
        subCategory.findViewById(R.id.listViewSearchHeader).performClick();
        // Tapping the search header starts the exhibitor search, which the driver takes up as the
        // next started activity.
        Activity search = driver.startNext(ExhibitorSearchActivity.class);
        steps.type(search, "quant");
        steps.awaitText(search, "Quant Tools");
        steps.type(search, "ledger");
        // An exhibitor that exists in the event but lies outside this sub-category gives no hits.
        steps.awaitText(search, "No results found.");
        steps.back(search);

        Activity exhibitor = steps.open(subCategory, "Harbor Analytics", WidgetDetailsFragmentActivity.class);
        steps.awaitText(exhibitor, "Booth: A12");
        steps.back(exhibitor);
        // Backing out in reverse order returns to main, so that the All row can be opened from
        // there.
        steps.back(subCategory);
        steps.back(category);

        // All lists exhibitors from every category, including the one the sub-category search left
        // out.
        Activity all = steps.open(main, "All", QMStandardListFragmentActivity.class);
        texts = steps.awaitText(all, "Ledger Works");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Harbor Analytics", "Quant Tools")));
    }
}
