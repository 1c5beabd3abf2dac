/*
 * Robolectric tests of the books tab. Each test writes a catalogue as temp.xml into the served
 * folder or the book folder, launches MainActivity and selects tab 2. That selection reaches
 * Tab3Fragment.RefreshBooks through onTabSelected, and the test reads the list through the
 * fragment's lv field. The cases are a fetched catalogue, no network with nothing cached, leaving
 * mid-fetch and a non-200 answer. The @After hook calls Support.fetchesEnded, so fetches started
 * by one test end with it.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BooksTabTest {

    /**
     * Two books: "TRUE" in capitals counts as enabled, while "no" marks a book still to come,
     * listed with " (Soon) " in grey and answered with a toast.
     */
    private static final String CATALOGUE = "<books>"
            + "<book><bookname>Manners</bookname><bookenable>TRUE</bookenable><booklink>example.manners</booklink></book>"
            + "<book><bookname>Stories</bookname><bookenable>no</bookenable><booklink>example.stories</booklink></book>"
            + "</books>";
    /**
     * One enabled book with no link, kept in the book folder to tell an unchanged catalogue from a
     * replaced one.
     */
    private static final String OLD = "<books><book><bookname>Old</bookname><bookenable>true</bookenable></book></books>";

    @After
    public void fetchesEnd() throws InterruptedException {
        Support.fetchesEnded();
    }

    private static void showBooks(MainActivity main) {
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
        Support.idle();
    }

    private static ListView list(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Tab3Fragment) {
                return ((Tab3Fragment) tab).lv;
            }
        }
        throw new AssertionError("no books tab");
    }

    private static TextView row(MainActivity main, int position) {
        ListView list = list(main);
        // Asks the adapter for a fresh row, with no view to reuse, and reads its title view, so
        // text and colour come from getView itself.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.bookTitle);
    }

    private static int count(MainActivity main) {
        return list(main).getAdapter().getCount();
    }

    private static File writeCatalogue(File dir, String xml) throws Exception {
        // Both folders get the same file name; Files.write returns the path it wrote, which is
        // turned back into a File.
        return Files.write(new File(dir, "temp.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    @Test
    public void theFetchedCatalogueIsListedOnceFetchedAndWhenShownAgainAndEachBookAnswersATap() throws Exception {
        writeCatalogue(Support.served(), CATALOGUE);
        MainActivity main = Support.launch();
        showBooks(main);
        ListView list = list(main);
        // Listed once the fetch has ended, without showing the tab again.
        Support.waitFor(() -> count(main) == 2);

        // Showing favourites and then books again runs RefreshBooks a second time; the count must
        // stay at 2, not grow.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        showBooks(main);
        assertEquals(2, count(main));
        assertEquals("Manners", row(main, 0).getText().toString());
        assertEquals(Color.WHITE, row(main, 0).getCurrentTextColor());
        assertEquals("Stories (Soon) ", row(main, 1).getText().toString());
        assertEquals(Color.parseColor("#CCCCCC"), row(main, 1).getCurrentTextColor());

        Support.tapRow(list, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The store link is the market scheme joined to the book's booklink, wrapped in a chooser.
        assertEquals("market://details?id=example.manners",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        Support.tapRow(list, 1);
        assertEquals("The Book will release soon inshallah..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithNoCatalogueYetToastsAndShowsTheEmptyView() throws Exception {
        // Clears the catalogue cached in the static field, so nothing from an earlier test can be
        // listed.
        Tab3Fragment.books = null;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Support.launch();

        showBooks(main);
        Support.waitFor(() -> "Please Check your Internet Connection..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(main));
        assertEquals(View.VISIBLE, list(main).getEmptyView().getVisibility());
    }

    @Test
    public void leavingWhileTheCatalogueIsFetchedCrashesNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread land in this list instead of failing elsewhere; the
        // previous handler comes back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        writeCatalogue(Support.served(), CATALOGUE);
        MainActivity main = Support.launch();
        // The stand-in serves one request at a time: one that stops after its first bytes holds the
        // fetch back until the books tab has been left.
        try (Socket hold = new Socket(InetAddress.getLoopbackAddress(), 443)) {
            hold.getOutputStream().write(new byte[] {22, 3, 1, 1, 0});
            showBooks(main);
            // The main activity is destroyed while the fetch is still held; closing the held
            // socket then lets the fetch finish against a tab that is gone, and the crash list
            // must stay empty.
            Support.launched.pause().stop().destroy();
            hold.close();
            Support.fetchesEnded();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void anAnswerOtherThan200KeepsTheOldCatalogue() throws Exception {
        // No catalogue file is served, so the fetch gets a non-200 answer.
        Support.served();
        MainActivity main = Support.launch();
        File old = writeCatalogue(Support.bookDir(), OLD);
        showBooks(main);
        // Gives the real background fetch time to come back before the main looper runs whatever
        // it posted.
        Thread.sleep(1500);
        Support.idle();

        // The old file is unchanged byte for byte, it is still listed as one row, and no toast was
        // shown.
        assertEquals(OLD, new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, count(main));
        assertTrue(ShadowToast.shownToastCount() == 0);
    }
}
