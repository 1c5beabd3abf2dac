/*
 * Robolectric tests of the favourites and contact tabs, each launching MainActivity and selecting
 * the tab by index. Favourites are edited directly in the "favorite" preferences. A pause and
 * resume of the launched activity then runs onResume, whose refresh reloads the list while tab 1
 * is current. The contact tests click the buttons and read the intent each click starts. They
 * install a Facebook package with a chosen version code, and turn on activity checks to force the
 * mail fallback.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndContactTest {

    @After
    public void fetchesEnd() throws InterruptedException {
        Support.fetchesEnded();
    }

    private static MainActivity showTab(int tab) {
        MainActivity main = Support.launch();
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(tab));
        Support.idle();
        return main;
    }

    @Test
    public void favouritesAreListedReloadedOnComingBackAndOpenTheReader() throws Exception {
        MainActivity main = showTab(1);
        ListView list = (ListView) main.findViewById(R.id.listView1);
        assertEquals("", Support.rows(list));
        // An empty list shows its empty view.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        // Marked in the reader, then back to the tab.
        SharedPreferences favourites = main.getSharedPreferences("favorite", Context.MODE_PRIVATE);
        // Keys are the chapter index and the page joined by an underscore, with the chapter index
        // as the value: "2_800" is listed as Chapter Three, page 800.
        favourites.edit().putString("2_800", "2").apply();
        // Pause and resume run MainActivity.onResume, which reloads the favourites because tab 1
        // is shown.
        Support.launched.pause().resume();
        assertEquals("Chapter Three 800;", Support.rows(list));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());

        // Only page 900 of chapter three is put on storage, yet the favourite on page 800 opens
        // the reader.
        Support.writePage(Support.bookDir(), 900, 0x336699);
        Support.tapRow(list, 0);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(FragSaveStateBrower.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("indexnum", -1));
        assertEquals(800, reader.getIntExtra("SetPage", -1));

        // Swapping the key for "5_1900" must replace the row on the next resume, not add to it.
        favourites.edit().remove("2_800").putString("5_1900", "5").apply();
        Support.launched.pause().resume();
        assertEquals("Chapter Six 1900;", Support.rows(list));
        // Chapter six is not on storage: the download is offered instead.
        Support.tapRow(list, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("The Book will download chapter contents..continue?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static Intent tap(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Each call takes the started intent off the queue, so every tap is read exactly once.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void installFacebook(MainActivity main, int versionCode) {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = versionCode;
        shadowOf(main.getPackageManager()).installPackage(facebook);
    }

    @Test
    public void facebookOpensTheWebPageOrTheAppByItsVersionAndYoutubeTheChannel() {
        MainActivity main = showTab(3);
        assertEquals("https://www.facebook.com/example-page", tap(main, R.id.IBFacebook).getDataString());
        // Up to version 3002849 the app is opened on the profile link; from 3002850 on it is
        // opened through facewebmodal with the page's web address.
        installFacebook(main, 3002849);
        assertEquals("fb://profile/000000000000000", tap(main, R.id.IBFacebook).getDataString());
        installFacebook(main, 3002850);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/example-page",
                tap(main, R.id.IBFacebook).getDataString());
        assertEquals("https://www.youtube.com/example-channel", tap(main, R.id.IBYoutube).getDataString());
    }

    @Test
    public void sendComposesInGmailOrElseOffersAnyMailApp() {
        MainActivity main = showTab(3);
        Intent gmail = tap(main, R.id.BtnSend);
        assertEquals("com.google.android.gm.ComposeActivityGmail", gmail.getComponent().getClassName());
        assertEquals("contact@example.com", gmail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Request or Suggestion", gmail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is five blank lines followed by the app name.
        assertEquals("\n\n\n\n\n" + main.getString(R.string.app_name), gmail.getStringExtra(Intent.EXTRA_TEXT));

        // Gmail absent: only a chooser can be started.
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        // With activity checks on, an intent that resolves to nothing fails to start, so a chooser
        // activity with an ACTION_CHOOSER filter is registered for the fallback to land on.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        Intent offered = tap(main, R.id.BtnSend);
        assertEquals(Intent.ACTION_CHOOSER, offered.getAction());
        Intent mail = offered.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped mail intent names no app, only the message/rfc822 type, so any mail app can
        // take it.
        assertNull(mail.getComponent());
        assertEquals("message/rfc822", mail.getType());
    }
}
