/*
 * Robolectric tests of the chapter index Pageindexs, opened through Support.openChapter from the
 * launcher's chapter list. Rows are compared as one string of "name page;" items, so both the
 * order and the exact page numbers count. Searches go through the real SearchView found among the
 * window's views.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChapterIndexTest {

    private static String rows(Pageindexs index) {
        return Support.rows((ListView) index.findViewById(R.id.listView));
    }

    private static void search(Pageindexs index, String query) {
        SearchView searchView = Support.find(index.getWindow().getDecorView(), SearchView.class);
        // setQuery with submit set to false fires only the text-change filter; idle lets the
        // filtered rows be published.
        searchView.setQuery(query, false);
        Support.idle();
    }

    @Test
    public void tappedChapterShowsItsIndexWithAdAndTracker() {
        Pageindexs index = Support.openChapter(Support.launch(), 0);

        // The chapter position tapped in the launcher reaches the index as the indexnum extra; -1
        // would mean the extra is missing.
        assertEquals(0, index.getIntent().getIntExtra("indexnum", -1));
        assertEquals("Introduction 9;The Family 60;The Early Years 150;The Journey 250;The Call 380;", rows(index));
        AdView ad = (AdView) index.findViewById(R.id.adView);
        assertEquals(index.getString(R.string.banner_ad_unit_id), ad.getAdUnitId());
        // The tracker's "&cd" field is the screen name, set here to the activity's class name.
        assertEquals(Pageindexs.class.getName(), ((MyApplication) index.getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER).get("&cd"));
    }

    @Test
    public void anotherChapterShowsItsOwnEntriesAndHomeCloses() {
        Pageindexs index = Support.openChapter(Support.launch(), 4);

        assertEquals("The Conquest 1353;The Delegations 1420;The Campaign 1500;The Pilgrimage 1600;The Farewell 1660;",
                rows(index));
        ActionBar bar = index.getSupportActionBar();
        // Home-as-up must be on, and the home item must finish the activity.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(index.isFinishing());
    }

    @Test
    public void searchFiltersByNameInAnyCaseAndEmptyRestores() {
        Pageindexs index = Support.openChapter(Support.launch(), 2);
        assertNotNull(Support.find(index.getWindow().getDecorView(), SearchView.class));

        search(index, "BATTLE");
        assertEquals("The Battle 800;The Second Battle 990;", rows(index));
        // Robolectric runs both halves of a filter at once. On a device the worker half runs first, on
        // a thread of its own, and must leave the shown rows alone until its results are published.
        ((Pageindexs.getdataadapter.filter_here) index.adapter.getFilter()).performFiltering("the");
        assertEquals("The Battle 800;The Second Battle 990;", rows(index));
        // Lower case finds the same two rows as upper case.
        search(index, "battle");
        assertEquals("The Battle 800;The Second Battle 990;", rows(index));
        // Page numbers are never searched.
        search(index, "800");
        assertEquals("", rows(index));
        search(index, "");
        // An empty query brings back all five entries of this chapter.
        assertEquals(5, rows(index).split(";").length);
    }
}
