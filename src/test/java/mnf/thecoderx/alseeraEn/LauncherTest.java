package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startShowsFourTabsSixChaptersAndMakesTheBookFolder() {
        MainActivity main = Support.launch();

        ActionBar bar = main.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        String[] titles = {"Chapters", "Favourites", "Books", "Contact"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], bar.getTabAt(i).getText());
        }

        ListView chapters = (ListView) main.findViewById(R.id.listView);
        ListAdapter rows = chapters.getAdapter();
        String[] spans = {"9-380", "416-630", "649-990", "1005-1330", "1353-1660", "1675-1980"};
        assertEquals(6, rows.getCount());
        for (int i = 0; i < 6; i++) {
            android.view.View row = rows.getView(i, null, chapters);
            assertTrue(((TextView) row.findViewById(R.id.textView)).getText().toString().startsWith("Chapter "));
            assertEquals(spans[i], ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        }
        assertEquals("Chapter Six", ((TextView) rows.getView(5, null, chapters).findViewById(R.id.textView)).getText());
        assertTrue(Support.bookDir().isDirectory());
    }
}
