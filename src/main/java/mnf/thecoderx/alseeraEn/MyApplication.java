/*
 * Keeps one Analytics tracker per TrackerName in a map, which getTracker fills lazily from the
 * shared GoogleAnalytics instance and PROPERTY_ID. getTracker is synchronized, so concurrent first
 * calls for the same name get the same tracker, and every later call returns the cached one.
 */
package mnf.thecoderx.alseeraEn;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the app's Google Analytics trackers, one per TrackerName, made on first use.
 */
public class MyApplication extends Application {

    // The Analytics property the screens report to.
    private static final String PROPERTY_ID = "UA-00000000-1";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
