package mnf.thecoderx.alseeraEn;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class org_help_gaza {
    public static void showGuide(final Context context) {
        showGuide(context, "orgguidline1", "dontshowagain1", R.layout.org_help_gaza, "Very Important!");
    }

    /**
     * Shows the guide in the given layout until its "don't show again" box is ticked and OK
     * pressed. The click handler writes under this same file and key, so both must change together.
     */
    static void showGuide(final Context context, final String prefsName,
            final String dontShowAgainKey, int layout, String title) {

        SharedPreferences prefs = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        // Defaults to false, so the guide shows until the user opts out.
        boolean dontshow = prefs.getBoolean(dontShowAgainKey, false);

        /*dontshow is true once the user has chosen
         * not to see the guide again*/
        if (!dontshow)
        {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(layout);
            dialog.setTitle(title);
            // Dismissing by an outside tap skips the OK handler, so the checkbox choice is not
            // saved.
            dialog.setCanceledOnTouchOutside(true);
            final CheckBox dontShowAgain=(CheckBox)dialog.findViewById(R.id.dialogcheckBox);
            Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
            dialogButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only a checked box is stored, so leaving it unchecked shows the guide again
                    // on the next call.
                    if(dontShowAgain.isChecked()){
                        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(dontShowAgainKey, true);
                        // Apply the edits!
                        editor.apply();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
