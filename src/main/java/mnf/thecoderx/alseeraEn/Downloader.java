/*
 * Runs as an AsyncTask whose steps share the progress field. onPreExecute builds and shows the
 * dialog on the main thread. doInBackground fetches urls[0] into the zip and unpacks it on a
 * worker thread, and publishProgress carries percentages to onProgressUpdate. onPostExecute closes
 * the dialog and toasts any message. The folder and zip name are fixed at construction, and
 * execute must be given at least one URL; stop may be called before execute, which is why it
 * checks progress for null.
 */
package mnf.thecoderx.alseeraEn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a chapter's zip into the book folder on external storage, showing the progress,
 * unpacks its page files into that folder and deletes the zip. Returns an error message on
 * failure, shown to the user, or null.
 */
public class Downloader extends AsyncTask<String, Integer, String> {

    private final Context context;
    // Joined to the storage root with no separator, like ProgLocation, which it is.
    private final String folder;
    private final String zipName;
    private ProgressDialog progress;

    public Downloader(Context context, String folder, String zipName) {
        this.context = context;
        this.folder = folder;
        this.zipName = zipName;
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(context);
        progress.setMessage("Downloading chapter contents..");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The background step publishes whole percentages, so the maximum is 100.
        progress.setMax(100);
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
        File zip = new File(dir, zipName);
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // A non-200 answer ends the task with a message carrying the code, for example
            // "Download failed: the server answered 404" for a missing zip; the finally block
            // still runs.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Download failed: the server answered " + connection.getResponseCode();
            }
            // getContentLength gives -1 when the server sends no length; then no progress is
            // published and the bar stays at 0.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            try {
                OutputStream out = new FileOutputStream(zip);
                try {
                    long done = 0;
                    while ((len = in.read(buffer)) > 0 && !isCancelled()) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow on large zips; for
                            // example 4096 of 8192 bytes gives 409600 / 8192 = 50.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // A cancelled task skips unpacking; AsyncTask then calls onCancelled instead of
            // onPostExecute, so stop dismisses the dialog itself.
            if (isCancelled()) {
                return null;
            }

            ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                // Entry names are taken relative to the book folder, so an entry "530.bok" lands
                // directly in it.
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream page = new FileOutputStream(target);
                while ((len = zin.read(buffer)) > 0) {
                    page.write(buffer, 0, len);
                }
                page.close();
            }
            zin.close();
            return null;
        } catch (IOException e) {
            return "Download failed, please check your Internet connection..";
        } finally {
            // Deleting here covers success, a failed read, the early non-200 return and
            // cancellation alike.
            zip.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progress.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        progress.dismiss();
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
        }
    }

    /** Cancels the download and closes its progress. */
    public void stop() {
        cancel(true);
        if (progress != null) {
            progress.dismiss();
        }
    }
}
