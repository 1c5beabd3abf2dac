/*
 * Robolectric tests of the chapter download. serveChapterTwo puts a zip of .bok page images in the
 * served folder. Each test then opens chapter two's index, taps an entry whose pages are missing
 * and answers the confirm dialog. A yes starts index.downloadTask, which the tests await through
 * its AsyncTask status, while a no leaves it pending. The checks cover pages on storage, the zip
 * gone, the progress dialog closed, the error toast, and cancellation when the index is left.
 */
package mnf.thecoderx.alseeraEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Serves chapter two's zip, made of page images of its own, as the server's alseeraen1.zip. */
    private static void serveChapterTwo(int... pages) throws Exception {
        File served = Support.served();
        File work = Files.createTempDirectory("pages").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "alseeraen1.zip")))) {
            for (int page : pages) {
                // Entries sit at the zip's root as "<page>.bok", so they unpack straight into the
                // book folder.
                zip.putNextEntry(new ZipEntry(page + ".bok"));
                // Each page image is first written to a scratch folder by Support.writePage, then
                // copied into its entry.
                zip.write(Files.readAllBytes(Support.writePage(work, page, 0x336699).toPath()));
            }
        }
    }

    /** Taps "The Journey North" (page 530) in chapter two's index and answers the dialog. */
    private static ListView tapEntryAndAnswer(Pageindexs index, int button) {
        ListView list = (ListView) index.findViewById(R.id.listView);
        // Row 2 of chapter two is the entry at page 530, whose pages are not yet on storage, so a
        // tap asks to download.
        Support.tapRow(list, 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The Book will download chapter contents..continue?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // Runs the click's work on the main looper, including onPreExecute when the answer is yes.
        Support.idle();
        return list;
    }

    @Test
    public void yesDownloadsAndUnpacksTheChapterThenTheEntryOpensTheReader() throws Exception {
        serveChapterTwo(520, 529, 530, 531);
        Pageindexs index = Support.openChapter(Support.launch(), 1);

        ListView list = tapEntryAndAnswer(index, DialogInterface.BUTTON_POSITIVE);
        // FINISHED covers both success and failure, so the asserts below tell them apart.
        Support.waitFor(() -> index.downloadTask.getStatus() == AsyncTask.Status.FINISHED);

        assertTrue(new File(Support.bookDir(), "520.bok").isFile());
        assertTrue(new File(Support.bookDir(), "530.bok").isFile());
        // The zip is removed after unpacking, and the progress dialog is closed by onPostExecute.
        assertFalse(new File(Support.bookDir(), "alseeraen1.zip").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Support.tapRow(list, 2);
        FragSaveStateBrower reader = Support.next(index, FragSaveStateBrower.class);
        // Reader positions count from the chapter's first page: 530 - 416 = 114.
        assertEquals(530 - 416, FragSaveStateBrower.mPager.getCurrentItem());
        assertEquals(1, reader.getIntent().getIntExtra("indexnum", -1));
    }

    @Test
    public void noDownloadsNothing() throws Exception {
        serveChapterTwo(520, 530);
        Pageindexs index = Support.openChapter(Support.launch(), 1);

        tapEntryAndAnswer(index, DialogInterface.BUTTON_NEGATIVE);

        // The task was never executed, so it is still PENDING: the dialog's no did not start it.
        assertEquals(AsyncTask.Status.PENDING, index.downloadTask.getStatus());
        assertFalse(new File(Support.bookDir(), "520.bok").exists());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void aZipMissingOnTheServerLeavesNoPagesAndTellsTheUser() throws Exception {
        Support.served();
        Pageindexs index = Support.openChapter(Support.launch(), 1);

        tapEntryAndAnswer(index, DialogInterface.BUTTON_POSITIVE);
        Support.waitFor(() -> index.downloadTask.getStatus() == AsyncTask.Status.FINISHED);

        assertFalse(new File(Support.bookDir(), "520.bok").exists());
        // With no zip served the answer is 404, and the message the task returns carries that code
        // into the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
    }

    @Test
    public void leavingTheIndexStopsTheDownload() throws Exception {
        serveChapterTwo(520, 530);
        // Holds the download in the background until the index has been left.
        PausedExecutorService background = new PausedExecutorService();
        // Background AsyncTask work now waits on this executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity main = Support.launch();
        Support.tapRow((ListView) main.findViewById(R.id.listView), 1);
        // Built by hand so the test keeps the controller and can take the index through its
        // lifecycle.
        ActivityController<Pageindexs> controller =
                Robolectric.buildActivity(Pageindexs.class, shadowOf(main).getNextStartedActivity()).setup();

        tapEntryAndAnswer(controller.get(), DialogInterface.BUTTON_POSITIVE);
        // onPreExecute has already run on the main thread, so the progress dialog is up before any
        // download.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        // Lets the held background work go only after the index is gone.
        background.runAll();
        Support.idle();

        // Leaving the index cancelled the task and closed its dialog, and nothing was unpacked.
        assertTrue(controller.get().downloadTask.isCancelled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(Support.bookDir(), "520.bok").exists());
    }
}
