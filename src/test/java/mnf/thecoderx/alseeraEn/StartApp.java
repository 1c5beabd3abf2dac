/*
 * Launches the app from its launcher and prints its first screen: the app name, one line of
 * action-bar tabs with the selected tab bracketed (for example "A [B] C "), then each row of the
 * main list on its own line.
 */
package mnf.thecoderx.alseeraEn;

import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not a test: starts the app from its launcher and prints its first screen (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void printFirstScreen() {
        MainActivity main = Support.launch();
        ActionBar bar = main.getSupportActionBar();
        StringBuilder screen = new StringBuilder(main.getString(R.string.app_name) + "\n");
        for (int i = 0; i < bar.getTabCount(); i++) {
            screen.append(i == bar.getSelectedNavigationIndex() ? "[" + bar.getTabAt(i).getText() + "] " : bar.getTabAt(i).getText() + " ");
        }
        // Support.rows ends every row with ';', so each row lands on its own line and the last row
        // is followed by a newline.
        screen.append("\n").append(Support.rows((ListView) main.findViewById(R.id.listView)).replace(";", "\n"));
        System.out.println(screen);
    }
}
