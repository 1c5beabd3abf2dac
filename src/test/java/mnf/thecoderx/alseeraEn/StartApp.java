package mnf.thecoderx.alseeraEn;

import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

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
        ListView chapters = (ListView) main.findViewById(R.id.listView);
        for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
            android.view.View row = chapters.getAdapter().getView(i, null, chapters);
            screen.append("\n  ").append(((TextView) row.findViewById(R.id.textView)).getText())
                    .append("  ").append(((TextView) row.findViewById(R.id.textView2)).getText());
        }
        System.out.println(screen);
    }
}
