/*
 * Robolectric tests of the reader FragSaveStateBrower, opened the way a user would: launcher,
 * chapter one's index, then the entry "The Journey". The @Before step writes page images into the
 * book folder, clears the static nightread flag and keeps the reader's controller for lifecycle
 * and rotation. The tests read the reader's static fields mPager, CurrentpageNumberTemp and item.
 * They find a page's PhotoView by its number as the view tag, and its LockableScrollView by the
 * number plus "l". swipeLeft drives the real pager with touch events.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private Pageindexs index;
    /**
     * Kept so tests can rotate the reader and take it through pause, stop and destroy.
     */
    private ActivityController<FragSaveStateBrower> controller;
    private FragSaveStateBrower reader;

    /** Pages 249 to 251 of chapter one are on storage. The reader opens at 250. */
    @Before
    public void openTheJourney() throws Exception {
        // A static field can keep its value from an earlier test, so night reading is switched off
        // first.
        FragSaveStateBrower.nightread = false;
        MainActivity main = Support.launch();
        for (int page : new int[] {194, 249, 250, 251}) {
            Support.writePage(Support.bookDir(), page, 0x336699);
        }
        index = Support.openChapter(main, 0);
        // Row 3 of chapter one is "The Journey 250".
        Support.tapRow((ListView) index.findViewById(R.id.listView), 3);
        controller = Robolectric.buildActivity(FragSaveStateBrower.class, shadowOf(index).getNextStartedActivity()).setup();
        reader = controller.get();
        Support.idle();
    }

    private static PhotoView page(int number) {
        // The int is boxed to an Integer, which must equal the tag the page view was given.
        return (PhotoView) FragSaveStateBrower.mPager.findViewWithTag(number);
    }

    private static void swipeLeft() {
        // Down at x 300, then five moves of 50 pixels left each to x 50 over 50 ms, then up: a
        // fast leftward drag that turns to the next page. Idling for one second lets the pager
        // settle.
        long t = SystemClock.uptimeMillis();
        myCustomPager pager = FragSaveStateBrower.mPager;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 50 * i, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pagesShowTheirImagesAndASwipeTurnsThePage() {
        // Chapter one runs from page 9 until chapter two starts at 416, so the pager holds 416 - 9
        // = 407 pages, and page 250 is at position 241.
        assertEquals(416 - 9, FragSaveStateBrower.mPager.getAdapter().getCount());
        assertEquals(250 - 9, FragSaveStateBrower.mPager.getCurrentItem());
        assertNotNull(((BitmapDrawable) page(250).getDrawable()).getBitmap());
        assertNotNull(FragSaveStateBrower.mPager.findViewWithTag("250l"));
        assertNotNull(((AdView) reader.findViewById(R.id.adView)).getAdUnitId());
        assertEquals(FragSaveStateBrower.class.getName(), ((MyApplication) reader.getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER).get("&cd"));

        swipeLeft();
        // CurrentpageNumberTemp holds the page number, not the pager position.
        assertEquals(251, FragSaveStateBrower.CurrentpageNumberTemp);

        // "The Call" starts at page 380, which is not on storage: its page shows nothing.
        Support.tapRow((ListView) index.findViewById(R.id.listView), 4);
        Support.next(index, FragSaveStateBrower.class);
        // A page missing from storage gives a drawable without a bitmap rather than an error.
        assertNull(((BitmapDrawable) page(380).getDrawable()).getBitmap());
    }

    @Test
    public void zoomLocksPagingAndScrollingAndRotationResetsIt() {
        LockableScrollView scroll = (LockableScrollView) FragSaveStateBrower.mPager.findViewWithTag("250l");
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // At scale 2 the pager is locked and the scroll view disabled, so the swipe stays on page
        // 250 and the scroll view refuses touches.
        page(250).setScale(2f);
        swipeLeft();
        assertEquals(250, FragSaveStateBrower.CurrentpageNumberTemp);
        assertFalse(scroll.onTouchEvent(down));

        Configuration landscape = new Configuration(reader.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same activity instance survives rotation, which resets the zoom to 1 and unlocks
        // both views.
        assertTrue(controller.get() == reader);
        assertEquals(1f, page(250).getScale(), 0.01f);
        assertTrue(scroll.onTouchEvent(down));
        swipeLeft();
        assertEquals(251, FragSaveStateBrower.CurrentpageNumberTemp);
    }

    @Test
    public void tapOrMenuKeyTogglesTheBarWhichHidesItselfAfterThreeSecondsAndHomeCloses() {
        ActionBar bar = reader.getSupportActionBar();
        assertTrue(bar.isShowing());
        // A tap on the photo toggles the action bar, and hiding the bar also sets the window's
        // full-screen flag.
        page(250).getOnPhotoTapListener().onPhotoTap(page(250), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(bar.isShowing());
        assertTrue(fullScreen());
        // The menu key does the same toggle as a tap.
        reader.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bar.isShowing());
        assertFalse(fullScreen());

        // Three seconds after being shown, the bar hides itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(bar.isShowing());
        assertTrue(fullScreen());
        reader.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(reader.isFinishing());
    }

    private boolean fullScreen() {
        return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void nightReadingInvertsTheShownPagesAndBack() {
        int[] day = {pixel(249), pixel(250), pixel(251)};
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.nightread));
        for (int i = 0; i < 3; i++) {
            // XOR with 0xffffff flips the red, green and blue bytes and keeps alpha, so every
            // loaded page, not only the current one, is inverted.
            assertEquals(day[i] ^ 0xffffff, pixel(249 + i));
        }
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.nightread));
        // Turning night reading off again restores the day colours.
        assertEquals(day[1], pixel(250));
        assertEquals(day[2], pixel(251));
    }

    private static int pixel(int number) {
        return ((BitmapDrawable) page(number).getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void theStarTogglesTheFavouriteAndItsIconFollowsThePage() {
        SharedPreferences favourites = reader.getSharedPreferences("favorite", Context.MODE_PRIVATE);
        MenuItem star = FragSaveStateBrower.item;
        assertIcon(R.drawable.ic_action_not_important, star);
        reader.onOptionsItemSelected(star);
        // The favourite key is the chapter index and page, "0_250", with the chapter index as the
        // value.
        assertEquals("0", favourites.getString("0_250", null));
        assertIcon(R.drawable.ic_action_important, star);

        swipeLeft();
        // The star follows the shown page: 251 is not marked, and going back to position 241, page
        // 250, shows it marked again.
        assertIcon(R.drawable.ic_action_not_important, star);
        FragSaveStateBrower.mPager.setCurrentItem(250 - 9);
        assertIcon(R.drawable.ic_action_important, star);
        reader.onOptionsItemSelected(star);
        assertFalse(favourites.contains("0_250"));
        assertIcon(R.drawable.ic_action_not_important, star);
    }

    private static void assertIcon(int icon, MenuItem item) {
        // Icons are compared by the resource they were made from, not by drawable identity.
        assertEquals(icon, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void shareOffersTheCopiedPageWithTheStoreLinkAndClosingKeepsTheLastPage() {
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Sharing first copies the current page as a PNG into a temp folder inside the book
        // folder.
        File copy = new File(Support.bookDir(), "temp/250.png");
        assertTrue(copy.isFile());
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + copy.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text ends with the store link built from R.string.applink.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + reader.getString(R.string.applink)));

        swipeLeft();
        controller.pause().stop().destroy();
        // Destroying the reader empties the temp folder and records only the last page shown, 251,
        // as "0_251" in "lastvisited".
        assertEquals(0, copy.getParentFile().list().length);
        assertEquals(Collections.singletonMap("0_251", "0"), reader.getSharedPreferences("lastvisited", Context.MODE_PRIVATE).getAll());
    }

    /** Drawn with native graphics, so that the window is laid out around the real text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guidesShowUntilTickedAndConfirmed() {
        // Opening the reader shows two dialogs in this order: "Very Important!", then the "Reading
        // Guide" of org_guidlines.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        String[] titles = {"Very Important!", "Reading Guide"};
        for (int i = 0; i < 2; i++) {
            TextView title = (TextView) shown.get(i).findViewById(android.R.id.title);
            assertEquals(titles[i], title.getText().toString());
            assertTrue(title.isShown() && title.getHeight() > 0);
            TextView text = Support.find(shown.get(i).findViewById(android.R.id.content), TextView.class);
            // The laid-out text must fit inside the view's height less its padding, so no line is
            // cut off.
            assertTrue(text.getLayout().getHeight()
                    <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
        }
        // The first guide is confirmed unticked, the second ticked.
        ((CheckBox) shown.get(1).findViewById(R.id.dialogcheckBox)).setChecked(true);
        for (Dialog guide : shown) {
            guide.findViewById(R.id.dialogButtonOK).performClick();
            assertFalse(guide.isShowing());
        }
        controller.pause().stop().destroy();

        ShadowDialog.reset();
        Support.tapRow((ListView) index.findViewById(R.id.listView), 3);
        Support.next(index, FragSaveStateBrower.class);
        // Reopening shows only the first guide, since only the second was confirmed ticked.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Very Important!", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}
