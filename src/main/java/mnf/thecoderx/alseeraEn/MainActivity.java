/*
 * Builds the screen in code: a four-page ViewPager whose pages are created by position, kept in
 * step with four action-bar tabs added in the same order. Selecting a tab, or coming back to the
 * activity, calls refresh, which asks the favourites or books tab to reload through their static
 * methods.
 */
package mnf.thecoderx.alseeraEn;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import java.io.File;

/**
 * The launcher: the chapters, favourites, books and contact tabs, one page each, and the book
 * folder on external storage that the tabs read from and write into.
 */
public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the tabs are created, so they can read and write into it from the start; the
        // result of mkdirs is ignored.
        new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + getString(R.string.ProgLocation)).mkdirs();

        pager = new ViewPager(this);
        // FragmentPagerAdapter tags and finds its fragments by the pager's id, so a pager made in
        // code needs one.
        pager.setId(R.id.pager);
        setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new Tab1Fragment();
                    case 1: return new Tab2Fragment();
                    case 2: return new Tab3Fragment();
                    // getCount is 4, so default only ever gets position 3, the contact tab.
                    default: return new Tab4Fragment();
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab, which calls onTabSelected; its setCurrentItem
                // then asks for the page already shown.
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        ActionBar actionbar = getSupportActionBar();
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The tab order must match the adapter's positions, since both sides pass plain indexes to
        // each other.
        for (String title : new String[] {"Chapters", "Favourites", "Books", "Contact"}) {
            actionbar.addTab(actionbar.newTab().setText(title).setTabListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, e.g. from the reader, shows the current tab again.
        refresh(pager.getCurrentItem());
    }

    /** Reloads the favourites or the books when their tab is shown; their views exist by then. */
    private void refresh(int position) {
        if (position == 1) {
            Tab2Fragment.RefreshFav();
        } else if (position == 2) {
            Tab3Fragment.RefreshBooks();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
        refresh(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
