/*
 * Robolectric test of the first screen. Launching MainActivity must give the four tabs in order,
 * list the six chapters as "name first-last;" page ranges, and leave in place the book folder made
 * by onCreate.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.widget.ListView;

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

        // These ranges fix where each chapter starts, which the reader and download tests use as
        // page offsets.
        assertEquals("Chapter One 9-380;Chapter Two 416-630;Chapter Three 649-990;Chapter Four 1005-1330;"
                + "Chapter Five 1353-1660;Chapter Six 1675-1980;", Support.rows((ListView) main.findViewById(R.id.listView)));
        assertTrue(Support.bookDir().isDirectory());
    }
}
