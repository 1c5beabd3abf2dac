/*
 * Delegates to org_help_gaza.showGuide, passing this guide's preference names, layout and dialog
 * title as the arguments.
 */
package mnf.thecoderx.alseeraEn;

import android.content.Context;

/**
 * The reading guide shown when the reader opens, in the manner of org_help_gaza, with its own
 * layout and preferences.
 */
public class org_guidlines {
    public static void showGuide(final Context context) {
        org_help_gaza.showGuide(context, "orgguidline2", "dontshowagain2", R.layout.org_guidlines, "Reading Guide");
    }
}
