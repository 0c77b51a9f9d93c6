/*
 * Downloads one URL into a file whose path is fixed at construction, then either hands the file to
 * the package installer or opens it in a viewer matched to its type. The constructor creates the
 * file, opens the output stream and builds the progress dialog. onPreExecute takes a wake lock and
 * shows the dialog; doInBackground streams bytes and publishes percentages; onPostExecute releases
 * the lock, dismisses the dialog and acts on the result. The output stream is opened on the
 * calling thread and written and closed on the background thread.
 */
package app.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import io.sentry.Sentry;

import ir.selvotix.shippers.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public PowerManager.WakeLock wakeLock;
    public ProgressDialog progressDialog;
    public final String filePath;
    /**
     * 0 sends the file to the package installer and 1 opens it with a viewer matched to its
     * extension. Any other value only shows the success toast.
     */
    public final int openMode;
    public final String tag = DownloadTask.class.getName();

    /**
     * Stays null if opening fails in the constructor. The first write then throws, and
     * doInBackground returns that error.
     */
    public FileOutputStream outputStream;

    /**
     * Returns null on success or on cancellation, and the exception's text on failure.
     * onPostExecute treats any non-null result as an error. Only urls[0] is read.
     */
    @Override
    public String doInBackground(String[] urls) {
        InputStream input = null;
        HttpURLConnection connection;
        String result;

        try {
            connection = (HttpURLConnection) (new URL(urls[0])).openConnection();
            // Asking for an uncompressed body keeps the reported content length equal to the
            // number of bytes actually read, so the percentage stays correct.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            long total = 0L;
            byte[] data = new byte[4096];

            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked once per 4096-byte chunk, so at most one more chunk is
                // read after cancel.
                if (this.isCancelled()) {
                    input.close();
                    result = null;
                    return result;
                }

                total += count;
                // getContentLength gives -1 when the size is unknown; then no percentage is sent
                // and the dialog stays indeterminate. The long multiply avoids int overflow on
                // large files. Example: 2048 of 8192 bytes gives 100*2048/8192 = 25.
                if (fileLength > 0) {
                    this.publishProgress((int) (100L * total / fileLength));
                }

                this.outputStream.write(data, 0, count);
            }

            result = null;
            return result;
        } catch (Exception e) {
            Log.d(this.tag, e.getMessage());
            Sentry.captureException(e);
            result = e.toString();
            return result;
        } finally {
            // Runs on every exit path, after the return value has been chosen, so both streams are
            // closed on success, on cancellation and on error.
            try {
                FileOutputStream out = this.outputStream;
                if (out != null) {
                    out.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Sentry.captureException(e);
                Log.d(this.tag, e.getMessage());
            }

        }


    }

    @Override
    public void onPostExecute(String result) {
        // Runs on the main thread. The lock and dialog are released before the result is checked,
        // so they are freed on failure too.
        this.wakeLock.release();
        this.progressDialog.dismiss();
        if (result != null) {
            Toast.makeText(this.context, this.context.getString(R.string.fileDownloadError), Toast.LENGTH_LONG).show();
            return;
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.fileDownloaded), Toast.LENGTH_SHORT).show();
        }

        Uri uri;

        switch (this.openMode) {
            case 0:
                Intent viewIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this.context, "ir.selvotix.shippers.fileprovider",
                            new File(filePath));


                } else {
                    uri = Uri.fromFile(new File(filePath));

                }

                viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                viewIntent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);

                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the installer read the content URI that this app owns.
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.context.startActivity(viewIntent);

                break;
            case 1:

                try {
                    File file = new File(filePath);

                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));

                    if (type == null) {
                        type = "*/*";
                    }


                    uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(this.context, "ir.selvotix.shippers.fileprovider", file)
                            : Uri.fromFile(file);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setDataAndType(uri, type);
                    // setFlags replaces any earlier flags, so NEW_TASK must be added after it.
                    // NEW_TASK is required when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Sentry.captureException(e);

                }

                break;
        }

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground. The partial wake lock keeps the CPU
        // running with the screen off; the system drops it after 3 minutes unless it is released
        // earlier.
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        Objects.requireNonNull(pm);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
        this.wakeLock.acquire(3 * 60 * 1000L /*3 minutes*/);
        this.progressDialog.show();
    }

    @Override
    public void onProgressUpdate(Integer[] progress) {
        super.onProgressUpdate(progress);
        // The first update switches the dialog from indeterminate to a 0–100 bar.
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(progress[0]);
    }

    public DownloadTask(Context context, String filePath, int openMode) {

        this.context = context;
        this.filePath = filePath;
        this.openMode = openMode;

        File file;


        // createNewFile returns false if the file already exists. The stream is still opened with
        // append off, so old content is truncated.
        try {
            file = new File(filePath);
            if (!file.createNewFile()) {
                Log.d(tag, "DownloadTask: v");

            }
            outputStream = new FileOutputStream(file, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Sentry.captureException(e);
            Log.d(tag, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Sentry.captureException(e);
            Log.d(tag, e.getMessage());
        }

        progressDialog =
                new ProgressDialog(context,
                         R.style.progressDialog);
        // Stretches the dialog to full width and shrinks it to its content height.
        Window window = Objects.requireNonNull(this.progressDialog.getWindow());
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back presses and outside taps do not dismiss the dialog.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle(context.getString(R.string.fileDownloading));
        this.progressDialog.setOnCancelListener((new DownloadCancelListener(this, this)));
    }

}
