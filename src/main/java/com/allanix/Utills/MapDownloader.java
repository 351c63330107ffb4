/*
 * Fetches a zipped map, keeps the raw bytes as a cache file at a caller-given path, and unpacks
 * the archive into the worlds folder in external storage. It reports through a LoadingListener and
 * a ProgressDialog. downloadMap tries the cached file first; otherwise it starts an asynchronous
 * HTTP GET whose DownloadData handler passes the bytes to unpackZip. downloadMap must set the
 * shared cachedFile field before unpackZip runs, because unpackZip checks that file to choose its
 * title and to decide whether to write the cache.
 */
package com.allanix.Utills;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.allanix.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MapDownloader {
    File cachedFile;
    String cachePath;
    String _location;
    /**
     * These are passed to the binary response handler as its allowed content types.
     */
    String[] allowedContentTypes = new String[]{
            "application/octet-stream",
            "application/zip",
            "text/html; charset=ISO-8859-1",
            "image/png",
            "image/jpeg",
            "image/bmp",
            "application/pdf",
            "text/html; charset=UTF-8",
            "image/png;charset=UTF-8"
    };

    /**
     * The dialog stays non-cancellable for the whole load.
     */
    public void downloadMap(String url, ProgressDialog progress,  LoadingListener listener, String _cachePath){
        progress.setCancelable(false);
        cachedFile = new File(_cachePath);
        // A cached archive skips the network. A FileNotFoundException or IOException reports
        // failure and stops, while any other Throwable falls through to a fresh download.
        if (cachedFile.exists()) {
            try {
                unpackZip(read(cachedFile), Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/minecraftWorlds/", cachePath, listener, progress);
                return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                listener.onFailure();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                listener.onFailure();
                return;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously, so downloadMap returns before any handler callback
        // fires.
        client.get(url, new DownloadData(allowedContentTypes, _cachePath, listener, progress));
    }

    /**
     * Carries the cache path, listener and dialog so its callbacks can drive the dialog and hand
     * the response bytes to unpackZip.
     */
    class DownloadData extends BinaryHttpResponseHandler {
        final String cachePath;
        final LoadingListener listener;
        final ProgressDialog progress;

        DownloadData(String[] allowedTypes, String cachePath, LoadingListener loadingListener, ProgressDialog progressDialog) {
            super(allowedTypes);
            this.cachePath = cachePath;
            this.listener = loadingListener;
            this.progress = progressDialog;
        }


        /**
         * An IOException thrown out of unpackZip is only printed here; the listener gets no
         * callback for it.
         */
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            try {
                unpackZip(binaryData, Environment.getExternalStorageDirectory().getAbsolutePath() + "/games/com.mojang/minecraftWorlds/", this.cachePath, this.listener, this.progress);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            this.listener.onFailure();
            Log.e("onfailure", error.toString());
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // For example, 250000 of 1000000 bytes gives 25. When totalSize is 0, a nonzero
            // numerator gives Infinity, which the cast turns into Integer.MAX_VALUE, and 0/0 gives
            // NaN, which the cast turns into 0.
            int progresspercent = (int) ( ( (double) bytesWritten / (double) totalSize) *100);
            progress.setProgress(progresspercent);
            Log.e("progress = ", bytesWritten + " / " + totalSize + " , " + progresspercent + " %");
            super.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onStart() {
            progress.setProgress(0);
            progress.setTitle(progress.getContext().getString(R.string.progress_download_title));
            progress.show();
            super.onStart();
        }

        @Override
        public void onFinish() {
            // hide, rather than dismiss, keeps the dialog usable, since unpackZip shows it again.
            progress.hide();
            super.onFinish();
        }

    }
    /**
     * Returns true once every entry is handled and the listener has been told. Returns false after
     * reporting a failure to the listener.
     */
    private  boolean unpackZip(byte[] zippedBytes, String pathToUnzip,String _cachePath, LoadingListener loadingListener, ProgressDialog progress) throws IOException
    {
        // Stored in a field because _dirChecker resolves its names against it.
        _location = pathToUnzip;
        // Creates the AllaNix folder under the worlds root before any entries are written.
        _dirChecker("AllaNix");
        progress.setProgress(0);
        // The title depends on whether the cache file exists at this point, which is checked
        // before the cache is written below.
        if(cachedFile.exists())
            progress.setTitle(progress.getContext().getString(R.string.progress_download_title));
        else
            progress.setTitle(progress.getContext().getString(R.string.progress_cache_title));

        progress.show();
        FileOutputStream fos = null;
        try {
            // Network bytes are saved to the cache path only when nothing is cached yet, so a run
            // from the cache never rewrites the file.
            if (!cachedFile.exists()) {
                fos = new FileOutputStream(_cachePath);
                try {
                    fos.write(zippedBytes);
                } finally {
                    fos.close();
                }
            }
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zippedBytes));
            // The trailing separator stops a sibling folder whose name merely begins with the
            // root's name from passing the prefix test.
            String targetRoot = new File(_location).getCanonicalPath() + File.separator;
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                // skip entries that would land outside the target folder
                File outFile = new File(_location + ze.getName());
                // For example, an entry named ../other resolves beside the worlds folder, lacks
                // this prefix, and is skipped.
                if (!outFile.getCanonicalPath().startsWith(targetRoot)) {
                    zis.closeEntry();
                    continue;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;

                // Progress is the uncompressed bytes of this entry against the size of the whole
                // compressed archive, restarting at 0 for each entry. For example, 512 bytes from
                // a 2048-byte archive shows 25.
                long totalSize = zippedBytes.length;
                int bytesWritten = 0;
                if (!ze.isDirectory()) {
                    // A zip need not hold an entry for each folder.
                    outFile.getParentFile().mkdirs();
                    // try-with-resources closes the output file even when a read fails partway.
                    try (FileOutputStream fout = new FileOutputStream(outFile)) {
                        while ((count = zis.read(buffer)) != -1) {
                            // Each chunk passes through baos and is reset right after, so memory
                            // use stays at about one buffer.
                            baos.write(buffer, 0, count);
                            byte[] bytes = baos.toByteArray();
                            fout.write(bytes);
                            baos.reset();
                            bytesWritten += count;
                            int progresspercent = (int) (((double) bytesWritten / (double) totalSize) * 100);
                            progress.setProgress(progresspercent);
                        }
                    }
                }
                else
                    _dirChecker(ze.getName());
                zis.closeEntry();
            }
            zis.close();
            progress.hide();
            // Success is reported only after every entry has been read and the stream closed.
            loadingListener.onLoadingFinished();
            return true;
        } catch (IOException e) {
            progress.hide();
            loadingListener.onFailure();
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            progress.hide();
            loadingListener.onFailure();
            return false;
        } catch (Throwable th) {
            // The cache stream is closed only on this path; by here it is either null or already
            // closed by the inner finally.
            if (fos != null)
                fos.close();
            progress.hide();
            loadingListener.onFailure();
            return false;
        }
    }
    /**
     * Creates the folder under _location, with any missing parents, unless it is already a
     * directory. The result of mkdirs is ignored.
     */
    private void _dirChecker(String dir){
        File f = new File(_location + dir);
        if(!f.isDirectory())
            f.mkdirs();
    }


    /**
     * Reads the whole file into memory in 4096-byte chunks. On success, close errors are
     * swallowed; on failure, both streams are closed and the original throwable is rethrown.
     */
    public  byte[] read(File file) throws Throwable {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        try {
            bos = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            while (true) {
                int length = is.read(buffer);
                if (length == -1) {
                    break;
                }
                bos.write(buffer, 0, length);
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
            return bos.toByteArray();
        } catch (Throwable th) {
            if (bos != null) {
                bos.close();
            }
            if (is != null) {
                is.close();
            }
            throw th;
        }
    }
}
