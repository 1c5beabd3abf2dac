/*
 * Builds a contact tab: the layout is inflated under the app theme, a bundled font is applied to
 * two labels and the send button, and three buttons open outside apps through intents. The
 * Facebook button checks the installed app's version code to pick a deep link, and falls back to
 * the web URL when the app is absent. The send button aims at the Gmail compose screen first and
 * falls back to a chooser of mail apps. The lifecycle overrides only call through to the
 * superclass.
 */
package mnf.thecoderx.alseeraEn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class Tab4Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity in AppTheme means the inflated views take that theme's styling
        // whatever theme the host activity carries.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View v = localInflater.inflate(R.layout.fragment_tab4, container, false);

        // The font is read from assets each time the view is created, and the result is shared by
        // the three text views below.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/a-thuluth.ttf");
        TextView tv1 = (TextView)v.findViewById(R.id.tv1);
        tv1.setTypeface(tf);
        TextView tv2 = (TextView)v.findViewById(R.id.tv2);
        tv2.setTypeface(tf);
        Button BtnSend = (Button)v.findViewById(R.id.BtnSend);
        BtnSend.setTypeface(tf);

        ImageButton IBFacebook = (ImageButton)v.findViewById(R.id.IBFacebook);
        IBFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String facebookUrl = "https://www.facebook.com/example-page";
                try {
                    // getPackageInfo throws NameNotFoundException when the Facebook app is not
                    // installed, which routes control to the plain web URL in the catch block.
                    int versionCode = getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                    // Versions at or above this code open the page through a facewebmodal link
                    // that wraps the web URL; lower versions get a profile link built from a
                    // numeric id instead.
                    if (versionCode >= 3002850) { //newer versions of fb app
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else { //older versions of fb app
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + "000000000000000")));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))); //normal web url
                }
            }
        });

        ImageButton IBYoutube = (ImageButton)v.findViewById(R.id.IBYoutube);
        IBYoutube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String IBYoutubeUrl = "https://www.youtube.com/example-channel";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(IBYoutubeUrl));
                    // Any exception from startActivity is swallowed, for example when nothing can
                    // view the URL, so the click then has no visible effect.
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


        BtnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] TO = {"contact@example.com"};
                Intent NewIntent = new Intent(Intent.ACTION_SEND);
                // Pinning the Gmail compose activity makes startActivity throw
                // ActivityNotFoundException when Gmail is missing, which the catch below relies
                // on.
                NewIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                NewIntent.setData(Uri.parse("mailto:"));
                NewIntent.setType("message/rfc822");
                NewIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                NewIntent.putExtra(Intent.EXTRA_SUBJECT, "Request or Suggestion");
                // Five newlines before the app name leave blank lines above it for the user's
                // message.
                NewIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n"+getActivity().getString(R.string.app_name));

                try {
                    startActivity(NewIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    // Gmail is missing: let any mail app handle it
                    NewIntent.setComponent(null);
                    startActivity(Intent.createChooser(NewIntent,"Send New Message"));
                }
            }
        });
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
