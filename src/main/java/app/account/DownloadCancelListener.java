/*
 * Reacts to the download progress dialog being cancelled. It cancels the running task, which also
 * interrupts its worker thread, then deletes the partly written file at the task's path. A failed
 * delete is only logged.
 */
package app.account;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.Objects;

public final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final DownloadTask owner;
    public final DownloadTask asyncTask;

    @Override
    public final void onCancel(DialogInterface dialog) {
        DownloadTask owner = this.owner;
        AsyncTask task = this.asyncTask;
        // owner must be non-null because its file path and log tag are read below.
        Objects.requireNonNull(owner);
        task.cancel(true);
        File file = new File(owner.filePath);

        if (!file.delete()) {
            Log.d(owner.tag, "DownloadTask: mProgressDialog.setOnCancelListener createNewFile Error");
        }

    }

    public DownloadCancelListener(DownloadTask owner, DownloadTask asyncTask) {
        this.owner = owner;
        this.asyncTask = asyncTask;
    }
}
