/*
 * Unpacks bundled game data into the app's private files directory on first launch, then starts
 * XLaunch with that directory as the GameDataPath extra. onCreate checks for a flag file, and if
 * it is absent shows the progress dialog, whose onPrepareDialog starts a worker thread that copies
 * the raw resource to a zip file, extracts it with unZipFile and writes the flag. The worker and
 * the UI thread share intCounter and talk through the handler: progress messages refresh the
 * dialog, and the stop message launches XLaunch and finishes this activity. If the flag already
 * exists, XLaunch starts at once.
 */
package com.app.xjiajia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class XUnzipActivity extends Activity {

    private static final boolean D = false;
    /**
     * Latest extraction percentage, written by the worker thread and read by the handler on the UI
     * thread; it starts at 1 to match the value onPrepareDialog resets the bar to.
     */
    public int intCounter = 1;
    XUnzipActivity activity = null;
    protected static final int GUI_STOP_NOTIFIER = 0x108;
    protected static final int GUI_THREADING_NOTIFIER = 0x109;
    protected static String TAG = "X++Unzip";
    /**
     * Despite its name, this holds the app's internal files directory from getFilesDir, which is
     * the root for the copied archive, the extracted data and the flag.
     */
    String sdCardPath;
    private final int PROGRESS_DIALOG = 1;
    private ProgressDialog progressDialog = null;
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        setContentView(R.layout.unzipdata);

        sdCardPath = this.getFilesDir().toString();

        // A Handler built with no Looper argument binds to the thread that creates it, here the UI
        // thread, so handleMessage may touch the dialog while the worker thread only sends
        // messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GUI_THREADING_NOTIFIER: {
                        if (!Thread.currentThread().isInterrupted()) {
                            progressDialog.setProgress(intCounter);
                            setProgress(intCounter);
                        }
                        break;
                    }
                    case GUI_STOP_NOTIFIER: {
                        // Clears the calling thread's interrupted status, the same status the
                        // progress case checks before updating the bar.
                        Thread.interrupted();
                        Intent launch = new Intent(XUnzipActivity.this, XLaunch.class);
                        launch.putExtra("GameDataPath", sdCardPath);
                        startActivity(launch);
                        finish();
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };

        // The flag file marks a finished unpack; its presence on a later start skips the whole
        // copy and extraction.
        File flag = new File(sdCardPath + File.separator + XUtility.GamePathRoot + File.separator + "flag.f");
        if (!flag.exists()) {
            showDialog(PROGRESS_DIALOG);
        } else {
            Intent launch = new Intent(XUnzipActivity.this, XLaunch.class);
            launch.putExtra("GameDataPath", sdCardPath);
            startActivity(launch);
            finish();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG: {
                //Creating a progress bar
                progressDialog = new ProgressDialog(XUnzipActivity.this);
                // The bar runs from 0 to 100, the same scale as the percentage computed in
                // unZipFile.
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle(R.string.process_name);
                // Not cancelable, so the back key cannot dismiss the dialog while the worker
                // thread is still writing files.
                progressDialog.setCancelable(false);
            }
        }
        // Any other id returns whatever the field holds, which is null until the progress dialog
        // has been built once.
        return progressDialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case PROGRESS_DIALOG:
                //Updating Progress
                progressDialog.incrementProgressBy(-progressDialog.getProgress() + 1);
                setProgress(1);

                new Thread() {
                    @Override
                    public void run() {
                        File flag = new File(sdCardPath + File.separator + XUtility.GamePathRoot + File.separator + "flag.f");
                        // The flag is checked again on the worker thread; if it exists by now, the
                        // thread does nothing and no stop message is sent.
                        if (!flag.exists()) {
                            // If the copy fails, nothing is unpacked and no flag is written, but
                            // the stop message is still sent below.
                            if (copyGameData(activity, sdCardPath + File.separator + "www.studio.example.zip")) {

                                //Unzip data into the app's files directory
                                if (unZipFile(activity, sdCardPath, sdCardPath + File.separator + "www.studio.example.zip")) {
                                    // The flag is written only when unZipFile returns true, that
                                    // is when every entry was extracted.
                                    try {
                                        flag.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The copied archive is deleted whether or not copying and unpacking
                            // succeeded; a rerun copies it again from the raw resource.
                            File zip = new File(sdCardPath + File.separator + "www.studio.example.zip");
                            zip.delete();
                            Message m = new Message();
                            m.what = XUnzipActivity.GUI_STOP_NOTIFIER;
                            handler.sendMessage(m);
                        }
                    }
                }.start();

                break;
        }
    }

    /**
     * Copies the raw gamedata resource byte for byte to strOutFileName, returning true only when
     * every read, write and close succeeded.
     */
    public boolean copyGameData(Activity context, String strOutFileName) {
        boolean bRet = false;
        InputStream myInput = null;
        OutputStream myOutput = null;
        int size = 0;
        try {
            myOutput = new FileOutputStream(strOutFileName);
            myInput = context.getResources().openRawResource(R.raw.gamedata);

            // Copies in 1 MB chunks; a read returning 0 or -1 ends the loop.
            byte[] buffer = new byte[1024 * 1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                size += length;
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myInput.close();
            myOutput.close();

            // Reached only after both streams closed without error, so any IOException leaves the
            // result false.
            bRet = true;
        } catch (FileNotFoundException e) {
            // When the output file cannot be opened, neither stream has been assigned yet, so
            // nothing is closed here.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException unableClose) {
                unableClose.printStackTrace();
            }
        }
        return bRet;

    }

    /**
     * Extracts each entry under targetPath, keeping its relative path. Returns false when the zip
     * file does not exist, or when reading the archive or writing an entry fails.
     */
    public boolean unZipFile(Activity context, String targetPath, String zipFilePath) {
        ZipInputStream zis = null;
        try {
            File zipFile = new File(zipFilePath);
            if (!zipFile.exists()) {
                return false;
            }

            FileInputStream fis = new FileInputStream(zipFile);
            // fileSize is the size of the compressed archive, and readSize counts the compressed
            // bytes read from it so far, so the percentage ends at 100.
            int fileSize = fis.available();
            fis.close();
            int readSize = 0;
            FileInputStream is = new FileInputStream(zipFile);
            zis = new ZipInputStream(is);
            ZipEntry ze = null;
            byte[] buffer = new byte[1024 * 1024];
            int count;
            String zipPath;
            // lastVal keeps the counter from before this pass (1 on a first run), so the first
            // progress message goes out only once the percentage rises above it; intCounter is
            // then zeroed for the new count.
            int lastVal = intCounter;
            intCounter = 0;
            while ((ze = zis.getNextEntry()) != null) {
                zipPath = ze.getName();
                if (ze.isDirectory()) {
                    try {
                        // Directory entries are made with mkdirs; any exception from that is
                        // swallowed and the loop moves to the next entry.
                        File zFile = new File(targetPath + File.separator + zipPath);
                        if (!zFile.exists()) {
                            zFile.mkdirs();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    FileOutputStream fout = null;
                    try {
                        File zFile = new File(targetPath + File.separator + zipPath);
                        if (!zFile.exists()) {
                            // Missing parent directories are made first, since an archive need not
                            // list a directory entry before the files inside it.
                            zFile.getParentFile().mkdirs();
                            zFile.createNewFile();
                        }
                        // Opening a FileOutputStream truncates a file that already exists, so a
                        // leftover from an earlier partial extract is overwritten.
                        fout = new FileOutputStream(zFile);
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so this loop writes exactly one file.
                        while ((count = zis.read(buffer)) != -1) {
                            readSize = (int) is.getChannel().position();
                            // For example, 25 MB of a 50 MB archive read gives 50.
                            intCounter = (int) (((float) readSize / fileSize) * 100);
                            fout.write(buffer, 0, count);
                            // Only a rise of a whole percent sends a message, so the UI thread
                            // gets at most about a hundred updates rather than one per chunk.
                            if (intCounter > lastVal) {
                                Message m = new Message();
                                m.what = XUnzipActivity.GUI_THREADING_NOTIFIER;
                                handler.sendMessage(m);
                                lastVal = intCounter;
                            }
                        }
                        fout.close();
                    } catch (Exception ex) {
                        // The entry's stream is closed and the failure ends the whole unpack.
                        if (fout != null) {
                            fout.close();
                        }
                        throw ex;
                    }

                }
            }
            zis.close();
            is.close();
        } catch (Exception e) {
            // Any failure, including one rethrown from an entry, closes the zip stream and yields
            // false; files already extracted stay on disk.
            e.printStackTrace();
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException unableClose) {
                unableClose.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only when path names an existing directory; a plain file of that name gives
     * false.
     */
    public boolean CheckGameDataExists(String path) {
        File unzipFiles = new File(path);
        return unzipFiles.exists() && unzipFiles.isDirectory();
    }
}
