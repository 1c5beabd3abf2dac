/*
 * Test helpers that start a separate HTTPS file-server process, launch the app from its manifest's
 * launcher intent under Robolectric, and then drive it: tapping list rows, building the activities
 * it starts, reading lists as text and waiting for background threads. launch() comes first in a
 * test, since it starts the server (once per JVM), clears the analytics instance and grants
 * permissions before any activity exists. Every action is followed by idle(), which runs the main
 * looper's queued tasks so the views reflect that action's effects. The served folder's path is
 * kept in the system property stub.served, which every caller of server() reads.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user would, from its launcher, and holds the book server stand-in. */
final class Support {

    /**
     * Controller of the activity that launch() built last; each call to launch() replaces it.
     */
    static ActivityController<? extends Activity> launched;

    static MainActivity launch() {
        server();
        forgetAnalytics();
        // Granted before the activity is created, so any permission check it makes while starting
        // sees these as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher activity as the manifest declares it.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            // setup() takes the activity through create, start and resume and makes it visible;
            // the class comes from the intent, so whichever activity the manifest names is the one
            // built.
            launched = Robolectric.buildActivity(
                    Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
            // Runs what the activity posted while starting before it is handed to the test.
            idle();
            // Throws ClassCastException if the manifest's launcher is not MainActivity.
            return (MainActivity) launched.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Google Analytics keeps one instance per process, made with the first application it is
     * given, and reports only that application's activities. Each test has an application of its
     * own, so the instance is cleared for the app to make it anew, as on a device.
     */
    private static void forgetAnalytics() {
        try {
            // The field in which Analytics 8.4.0 keeps that instance.
            Field instance = Class.forName("com.google.android.gms.analytics.internal.zzf").getDeclaredField("zzQn");
            instance.setAccessible(true);
            // A static field takes null as its object; writing null drops the kept instance.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test at once.
            throw new AssertionError(e);
        }
    }

    static File bookDir() {
        // The path is joined as a string, so R.string.ProgLocation must begin with a separator for
        // the result to lie inside the external storage directory.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + RuntimeEnvironment.getApplication().getString(R.string.ProgLocation));
    }

    /**
     * Starts the book server stand-in once for all tests, on port 443, in a JVM of its own that
     * ends with this one. It makes the certificate that this JVM trusts, so it starts before the
     * app opens any connection. Each Robolectric sandbox (one per graphics mode) loads this class
     * anew, so its folder is kept in a system property, which the sandboxes share.
     */
    private static synchronized File server() {
        // Only the first call in the JVM starts the process; later calls, from any sandbox, reuse
        // the folder named by the property.
        if (System.getProperty("stub.served") == null) try {
            File folder = Files.createTempDirectory("served").toFile();
            // Runs the server's single source file with this JDK's own java launcher. stub.certs
            // must be set, since a null argument makes start() throw NullPointerException.
            Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/bookserver/BookServer.java", folder.getPath(), System.getProperty("stub.certs"), "443")
                    .redirectErrorStream(true).start();
            // Blocks until the server prints its first line; the server prints "Serving" only
            // after it has started listening, and with its error output merged, a startup
            // failure's first message shows in the assertion instead.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            assertTrue("book server: " + line, line != null && line.startsWith("Serving"));
            // Set only after a successful start, so a failed start leaves the property unset and
            // the next call tries again.
            System.setProperty("stub.served", folder.getPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new File(System.getProperty("stub.served"));
    }

    /** The emptied folder that the book server stand-in serves. */
    static File served() {
        File folder = server();
        // Deletes the folder's direct entries, so the server answers 404 for every name until the
        // test writes the files it needs.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        return folder;
    }

    /**
     * Waits until no thread runs the books tab's catalogue fetch. A test that shows that tab or a
     * tab beside it ends with this, since a fetch that outlived it would write into the next test.
     */
    static void fetchesEnded() throws InterruptedException {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(Tab3Fragment.class.getName())));
    }

    /** Writes a page image of the given colour as the book folder's PAGE.bok. */
    static File writePage(File dir, int page, int rgb) throws Exception {
        // 40×60 pixels, filled one pixel at a time; TYPE_INT_RGB keeps no alpha, so any alpha bits
        // in rgb are lost.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // ImageIO.write cannot create missing folders, so the book folder and its parents are made
        // first.
        dir.mkdirs();
        // Named by page number (page 3 gives 3.bok), though its content is PNG.
        File file = new File(dir, page + ".bok");
        ImageIO.write(image, "png", file);
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 20-second deadline is on the wall clock. The condition is checked before any sleep,
        // so one that is already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling between polls lets main-thread callbacks posted by background work run, since
            // nothing else drains the looper during a test.
            idle();
        }
    }

    /** Taps row POSITION of a list through its adapter's own row view. */
    static void tapRow(ListView list, int position) {
        // A fresh row view is taken from the adapter (no view to reuse), so this works even if the
        // list has never been laid out.
        View row = list.getAdapter().getView(position, null, list);
        // The list's item-click listener receives position as both the position and the id.
        list.performItemClick(row, position, position);
        // Lets what the click posted, such as an activity start, run.
        idle();
    }

    /** The activity that ACTIVITY started last, built and shown from its intent. */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Takes the next recorded start request off Robolectric's queue; if there is none it
        // returns null, and the next line throws NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric only records a start request, so the activity is built and set up here from
        // that intent.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** Taps chapter row CHAPTER in the launcher's chapters tab and opens the index it starts. */
    static Pageindexs openChapter(MainActivity main, int chapter) {
        tapRow((ListView) main.findViewById(R.id.listView), chapter);
        return next(main, Pageindexs.class);
    }

    /** What a list's rows show: each row's two texts, as "name number;". */
    static String rows(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter rather than the list's children, so rows off screen are
            // included as well; two rows give "A 1;B 2;".
            View row = list.getAdapter().getView(i, null, list);
            // Every row must contain both R.id.textView and R.id.textView2, or this throws
            // NullPointerException.
            shown.append(((TextView) row.findViewById(R.id.textView)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.textView2)).getText()).append(';');
        }
        return shown.toString();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first: returns ROOT itself if it matches, otherwise the first match in child
        // order, searching each child's subtree before the next child, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
