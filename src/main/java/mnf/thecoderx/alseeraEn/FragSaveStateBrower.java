/*
 * Shows a range of page images, read from files under external storage, as a swipeable full-screen
 * reader with zoom, a night mode, favorites, sharing and a saved last page. onCreate reads the
 * book index and the start, end and opening pages from the intent extras. It sizes a state-saving
 * fragment pager to end minus start. Each page fragment decodes file number (position + StartP)
 * and tags its image view with that page number and its scroll view with the number plus "l",
 * which is how the activity finds the views of the current page again. Static fields share the
 * range, paths, night flag and current page between the activity, the adapter and the fragments.
 * Zooming above 1.0 locks both paging and scrolling so drags pan the image.
 */
package mnf.thecoderx.alseeraEn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FragSaveStateBrower extends ActionBarActivity {
    /**
     * Exclusive upper bound of the pages shown: positions 0 to NUM_ITEMS-1 map to pages StartP to
     * EndsP-1.
     */
    static int EndsP;
    /**
     * SDgetLocation + getLocation is the folder holding the page files, each named by its page
     * number plus ".bok"; tempDir is its "temp/" subfolder.
     */
    static String SDgetLocation;
    static String getLocation, tempDir;
    /**
     * Book index used as the prefix of favorite and last-visited keys, in the form "index_page".
     */
    static int indexnum;
    /**
     * Opening pager position, which is the requested page minus StartP.
     */
    static int SetPages;
    /**
     * Absolute page number on screen, set when the menu is built and on every page change;
     * favorites, night mode, share and the saved last page all read it.
     */
    static int CurrentpageNumberTemp;
    /**
     * Static, so the mode outlives this activity instance within the process; fragments read it
     * whenever they inflate a page.
     */
    static boolean nightread;
    static int NUM_ITEMS = 0;
    static SharedPreferences favorites;
    static int StartP;
    /**
     * Favorite menu item, null until onCreateOptionsMenu runs; page changes skip the icon and zoom
     * refresh while it is null.
     */
    static MenuItem item;
    /**
     * Overwritten by every fragment's onCreateView, so it holds the most recently inflated page,
     * which can be a neighbour rather than the visible one.
     */
    static PhotoView imageView;
    static Orientation orientation;
    AdRequest adRequest;
    AdView adView;
    ActionBar actionbar;
    /**
     * Static so the static SetLockAndScrolling can lock paging.
     */
    public static myCustomPager mPager;
    MyAdapter mAdapter;

    /**
     * Returns NUM_ITEMS on every call, so the page count follows whatever onCreate set.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {

                // The position is zero-based; the fragment adds StartP to get the file number.
                return ArrayListFragment.newInstance(position);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        super.onConfigurationChanged(newConfig);

        // The views are found by the tags set in onCreateView, so the current page must already be
        // inflated.
        PhotoView img = (PhotoView) mPager.findViewWithTag(CurrentpageNumberTemp);
        LockableScrollView lsvs = (LockableScrollView) mPager.findViewWithTag(CurrentpageNumberTemp + "l");
        PhotoViewIniz(img, lsvs);


    }

    /**
     * Limits zoom to between 1.0 and 3.0 with 1.75 as the middle step and resets the scale to 1.0,
     * so the page starts unzoomed. Each matrix change re-evaluates the pager lock, and a tap
     * toggles the action bar.
     */
    private void PhotoViewIniz(final PhotoView img, final LockableScrollView lsvs) {

        img.setMaximumScale(3.0f);
        img.setMediumScale(1.75f);
        img.setMinimumScale(1.0f);
        img.setScale(1.0f);

        img.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                SetLockAndScrolling(img,rect,lsvs);
            }
        });

        img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                Log.d("OnPhotoTapListener", "OnPhotoTapListener");

                // Hiding the bar also sets the fullscreen flag and showing it clears the flag, so
                // the status bar follows the action bar.
                if (actionbar.isShowing()) {

                    actionbar.hide();

                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                } else {
                    actionbar.show();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
            }

        });
    }

    /**
     * The rect is not read; only the current scale decides. For example, zooming to 1.75 locks the
     * pager and disables scrolling so a drag pans the image, and returning to exactly 1.0 unlocks
     * both.
     */
    private static void SetLockAndScrolling(PhotoView img, RectF rect, LockableScrollView lsv) {
        if (img.getScale() > 1.0) {

            mPager.setLocked(true);
            lsv.setScrollingEnabled(false);

        } else {
            mPager.setLocked(false);
            lsv.setScrollingEnabled(true);
        }
    }

    // sets a translucent action bar background of the given color
    private void ColorDialogBar(int color) {
        ColorDrawable dialogColor = new ColorDrawable(color);
        // Alpha 100 of 255 leaves the bar about 39% opaque, so the page shows through it.
        dialogColor.setAlpha(100);
        actionbar.setBackgroundDrawable(dialogColor);
        actionbar.setStackedBackgroundDrawable(dialogColor);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start and stop reports are paired in onStart and onStop so Analytics sees each visible
        // period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Tracker mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        // The session timeout is in seconds, here five minutes.
        mTracker.setSessionTimeout(300);

        mTracker.enableAutoActivityTracking(true);
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.enableAdvertisingIdCollection(true);

        // These window flags and requestFeature must come before super.onCreate and
        // setContentView, because requesting a feature after content is set throws.
        Window gw = getWindow();
        gw.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //makes the window fullscreen
        gw.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //tells system that we are using the actionbar
        gw.requestFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);


        // The support action bar is only available after super.onCreate.
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        // This replaces all display flags at once: any option set just before it is overridden.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        actionbar.setIcon(R.drawable.ic_launcher);
        actionbar.setLogo(R.drawable.ic_launcher);

        //action bar color depends on the night reading mode
        if (nightread)
            ColorDialogBar(Color.WHITE);
        else
            ColorDialogBar(Color.parseColor("#222222"));


        setContentView(R.layout.fragment_pager);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The launching intent must carry extras; a missing key reads as 0. Example: startP 10,
        // EndP 30 and SetPage 15 give 20 pages (10 to 29) and opening position 5, which shows page
        // 15.
        indexnum = bundle.getInt("indexnum");
        StartP = bundle.getInt("startP");
        EndsP = bundle.getInt("EndP");
        SetPages = bundle.getInt("SetPage") - StartP;
        SDgetLocation = Environment.getExternalStorageDirectory().getAbsolutePath(); //first get sd card location
        getLocation = this.getResources().getString(R.string.ProgLocation); // and then get program address inside sdcard
        NUM_ITEMS = (EndsP - StartP);
        tempDir = SDgetLocation + getLocation + "temp/";

        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (myCustomPager) findViewById(R.id.pager);

        mPager.setAdapter(mAdapter);
        // Set after the adapter, because the pager can only select a position it has items for.
        mPager.setCurrentItem(SetPages);

        // Favorites live in their own preference file with keys like "3_15" for book 3, page 15.
        favorites = getSharedPreferences("favorite", MODE_PRIVATE);

        // Hides the bar three seconds after opening unless it is already hidden.
        AutoHideActionBar(3000);

        org_help_gaza.showGuide(this);
        org_guidlines.showGuide(this);

        adView = (AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the pager position back to an absolute page number, which is the value
                // used in tags and file names.
                CurrentpageNumberTemp = StartP + position;
                // Before the menu exists, onCreateOptionsMenu does this setup for the opening
                // page.
                if (item != null) {
                    PhotoView img = (PhotoView) mPager.findViewWithTag(CurrentpageNumberTemp);
                    LockableScrollView lsvs = (LockableScrollView) mPager.findViewWithTag(CurrentpageNumberTemp + "l");
                    PhotoViewIniz(img, lsvs);

                    favorite(item, 1, CurrentpageNumberTemp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view can be missing if onCreate stopped before looking it up.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {

        // Empties the temp folder filled by sharing, then records the last page. Any exception is
        // swallowed so super.onDestroy still runs.
        try {
            // Delete the files in the temp folder when you exit the program
            File dir = new File(tempDir);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (String aChildren : children) {
                    new File(dir, aChildren).delete();
                }
            }

            String pages_num = String.valueOf(indexnum);
            String pages = pages_num + "_" + CurrentpageNumberTemp;
            SharedPreferences last = getSharedPreferences("lastvisited", MODE_PRIVATE);
            SharedPreferences.Editor edit = last.edit();
            // Clearing first keeps only one entry: for book 3, page 15, the key is "3_15" and the
            // value is "3".
            edit.clear();
            edit.putString(pages, pages_num);
            edit.apply();
            Toast.makeText(this, "تم حفظ موضع اخر صفحة", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Posts to a handler on the thread that calls it. When the delay ends, it hides the bar and
     * sets fullscreen only if the bar is still showing.
     */
    private void AutoHideActionBar(int delayMillis) {

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (actionbar.isShowing()) {
                    actionbar.hide();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }, delayMillis);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_b, menu);
        item = menu.findItem(R.id.favorite);
        //the current page is the page the activity was opened at
        CurrentpageNumberTemp = SetPages + StartP;

        if (item != null) {
            PhotoView img = (PhotoView) mPager.findViewWithTag(CurrentpageNumberTemp);
            LockableScrollView lsvs = (LockableScrollView) mPager.findViewWithTag(CurrentpageNumberTemp + "l");
            PhotoViewIniz(img, lsvs);

            favorite(item, 1, CurrentpageNumberTemp);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            case R.id.nightread:// toggles inverted rendering of the current and neighbouring pages
                ImageView Imgv;
                // Only the current page and its two neighbours are redrawn, since these are the
                // ones likely to be inflated. Pages inflated later read nightread in onCreateView.
                int temp = CurrentpageNumberTemp;
                if (nightread) {
                    nightread = false;
                    ColorDialogBar(Color.BLACK);

                    Imgv = (ImageView) mPager.findViewWithTag(temp);
                    if (Imgv != null) {
                        Imgv.setImageBitmap(BitmapFactory.decodeFile(SDgetLocation + getLocation + temp + ".bok"));
                    }
                    Imgv = (ImageView) mPager.findViewWithTag(temp + 1);
                    if (Imgv != null) {
                        Imgv.setImageBitmap(BitmapFactory.decodeFile(SDgetLocation + getLocation + (temp + 1) + ".bok"));
                    }
                    Imgv = (ImageView) mPager.findViewWithTag(temp - 1);
                    if (Imgv != null) {
                        Imgv.setImageBitmap(BitmapFactory.decodeFile(SDgetLocation + getLocation + (temp - 1) + ".bok"));
                    }
                } else {
                    nightread = true;
                    ColorDialogBar(Color.WHITE);

                    Imgv = (ImageView) mPager.findViewWithTag(temp);
                    if (Imgv != null) {
                        Imgv.setImageBitmap(invert(BitmapFactory.decodeFile(SDgetLocation + getLocation + temp + ".bok")));
                    }
                    Imgv = (ImageView) mPager.findViewWithTag(temp + 1);
                    if (Imgv != null) {
                        Imgv.setImageBitmap(invert(BitmapFactory.decodeFile(SDgetLocation + getLocation + (temp + 1) + ".bok")));
                    }
                    Imgv = (ImageView) mPager.findViewWithTag(temp - 1);
                    if (Imgv != null) {
                        Imgv.setImageBitmap(invert(BitmapFactory.decodeFile(SDgetLocation + getLocation + (temp - 1) + ".bok")));
                    }
                }
                break;
            case R.id.favorite:
                // Mode 0 toggles the stored favorite and its icon.
                favorite(item, 0, CurrentpageNumberTemp);
                break;

            case android.R.id.home:
                finish();
                break;

            case R.id.share:

                // The share copy is made in tempDir, and onDestroy deletes it.
                File appDir = new File(tempDir);

                if (!appDir.exists() && !appDir.isDirectory()) {
                    // create empty directory
                    appDir.mkdirs();
                }

                String src = SDgetLocation + getLocation + CurrentpageNumberTemp + ".bok";
                // The copy is byte-for-byte, so the ".png" name does not change the file's
                // content.
                String des = SDgetLocation + getLocation + "temp/" + CurrentpageNumberTemp + ".png";

                try {
                    copy(new File(src), new File(des));

                } catch (IOException e) {
                    // With no copy there is nothing to share.
                    e.printStackTrace();
                    break;
                }

                // A plain file URI pointing at the copy in external storage.
                Uri imageUri = Uri.parse("file://" + des);

                Intent share = new Intent(Intent.ACTION_SEND);

                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.setType("image/*");
                // The store link is built from the applink string resource.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                        this.getResources().getString(R.string.applink));
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "مشاركة عبر"));
                break;

            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    /**
     * Works on a mutable ARGB_8888 copy, so src is left as it is; src must be non-null. The pixel
     * buffer holds one int per pixel, for example 1.4 million ints for 1000x1400. XOR with
     * 0xffffff turns 0xFF203040 into 0xFFDFCFBF.
     */
    public static Bitmap invert(Bitmap src) {
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int size = width * height;
        int pix[] = new int[size];

        bmp.getPixels(pix, 0, width, 0, 0, width, height);

        // flip the RGB channels, keep alpha
        for (int i = 0; i < size; i++) {
            pix[i] ^= 0xffffff;
        }

        bmp.setPixels(pix, 0, width, 0, 0, width, height);


        return bmp;
    }

    /**
     * The parameter shadows the static current page. Mode 0 adds the "index_page" entry if it is
     * absent or removes it if present, and updates the icon to match. Mode 1 only syncs the icon
     * with what is stored, and any other mode does nothing.
     */
    private static void favorite(MenuItem item, int mode, int CurrentpageNumberTemp) {

        String pages_num = String.valueOf(indexnum);
        String pages = pages_num + "_" + CurrentpageNumberTemp;
        if (mode == 0) {
            SharedPreferences.Editor edit = favorites.edit();
            if (favorites.getString(pages, null) == null) {
                edit.putString(pages, pages_num);
                item.setIcon(R.drawable.ic_action_important);
                edit.apply();
            } else {
                edit.remove(pages);
                item.setIcon(R.drawable.ic_action_not_important);
                edit.apply();
            }
        } else if (mode == 1) {
            if (favorites.getString(pages, null) == null) {
                item.setIcon(R.drawable.ic_action_not_important);
            } else {
                item.setIcon(R.drawable.ic_action_important);
            }
        }
    }


    /**
     * One pager page: it decodes its page file when its view is created and tags the views so the
     * activity can look them up.
     */
    public static class ArrayListFragment extends Fragment {
        // Each page keeps its own position: the pager may create several pages before it draws any.
        int mNum;

        static ArrayListFragment newInstance(int num) {
            ArrayListFragment f = new ArrayListFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Without arguments the fragment falls back to position 1.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.fragment_pager_list, container, false);

            LockableScrollView lsv = (LockableScrollView) v.findViewById(R.id.LockableScrollView);


            imageView = (PhotoView) v.findViewById(R.id.imageView_browser);

            // Night mode decodes the file at full size and inverts it, while day mode goes through
            // the scaling decoder.
            if (nightread) {
                imageView.setImageBitmap(invert(BitmapFactory.decodeFile(SDgetLocation + getLocation + (mNum + StartP) + ".bok")));
            } else {
                imageView.setImageBitmap(new_decode(new File(SDgetLocation + getLocation + (mNum + StartP) + ".bok")));
            }

            // The image view gets an Integer tag and the scroll view a String tag ending in "l".
            // findViewWithTag compares with equals, so page 15 and "15l" never match each other.
            imageView.setTag(mNum + StartP);
            lsv.setTag(mNum + StartP + "l");

            return v;
        }



        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);


        }

        /**
         * Decodes the page and rescales it to the size from the loop below. Returns null if the
         * file is missing or cannot be read, or memory runs out.
         */
        public Bitmap new_decode(File f) {
            try {

                Bitmap b;
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without allocating pixels.
                o.inJustDecodeBounds = true;
                o.inDither = false;

                // The purgeable options are applied only below Lollipop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    o.inPurgeable = true;
                    o.inInputShareable = true;
                }

                FileInputStream fis = new FileInputStream(f);
                BitmapFactory.decodeStream(fis, null, o);
                fis.close();
                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                // shrink the target size until both sides fit under 1000 after one more step
                double scale = 1.5;
                // Stops once both sides divided by 1.5 are under 1000, that is, both under 1500,
                // so smaller pages keep their size. Example: 2400x3000 becomes 1600x2000, then
                // 1066x1333, then stops, because 1333/1.5 is about 889. The compound division
                // truncates to int.
                while (true) {
                    if ((width_tmp / scale < 1000) && (height_tmp / scale < 1000)) {
                        break;
                    }
                    width_tmp /= scale;
                    height_tmp /= scale;

                }

                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inTargetDensity = 1000;
                fis = new FileInputStream(f);
                Bitmap tmp = BitmapFactory.decodeStream(fis, null, options2);
                fis.close();
                tmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                // The full decode is scaled to the size computed above.
                b = Bitmap.createScaledBitmap(tmp, width_tmp, height_tmp, true);
                options2.inBitmap = b;
                return b;
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Requests a collection after running out of memory and falls through to return
                // null, leaving the page blank.
                System.gc();
            }

            return null;

        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 and overwrites dst. The nested finally blocks
     * close the output and then the input, even when a write fails.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public void proccessing(View v) {

    }

    /**
     * The hardware menu key toggles the bar the same way a tap does and consumes the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keyCode) {

            if (actionbar.isShowing()) {
                actionbar.hide();
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                actionbar.show();
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * An inner class, so it needs an activity instance to reach the resources and the window
     * manager.
     */
    class Orientation {
        public String GetOrientation() {
            Configuration config = getResources().getConfiguration();
            int rotation = getWindowManager().getDefaultDisplay().getRotation();

            // Both orientations answer from the rotation alone. Any other orientation value
            // returns null.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (rotation == Surface.ROTATION_0) {
                    return "PORTRAIT";
                } else if (rotation == Surface.ROTATION_180) {
                    return "PORTRAIT";
                } else if (rotation == Surface.ROTATION_90) {
                    return "LANDSCAPE";
                } else if (rotation == Surface.ROTATION_270) {
                    return "LANDSCAPE";
                }
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (rotation == Surface.ROTATION_0) {
                    return "PORTRAIT";
                } else if (rotation == Surface.ROTATION_180) {
                    return "PORTRAIT";
                } else if (rotation == Surface.ROTATION_90) {
                    return "LANDSCAPE";
                } else if (rotation == Surface.ROTATION_270) {
                    return "LANDSCAPE";
                }
            }
            Log.d("p", "PORTRAIT");
            return null;
        }


    }
}
