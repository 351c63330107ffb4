/*
 * Copies one file from the app's assets folder "files/" into the Download folder of external
 * storage on a background thread, then hands it to Utills.MoveFiles with the location and
 * destination given to the constructor. onPreExecute shows the caller's dialog, doInBackground
 * streams the bytes and publishes percentages, and onPostExecute checks the copy, swaps to the
 * second dialog and, on success, dismisses it after five seconds and notifies the listener.
 * setListener has to be called before a successful run ends.
 */
package com.allanix.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.allanix.R;
import com.allanix.Utills.Utills;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadFromAssets extends AsyncTask<String, Integer, String> {
    private ProgressDialog pDialog;
    private ProgressDialog mProgressDialog2;
    private Context mContext;
    private AssetManager assetManager;
    /**
     * Divisor for the progress percentage; at zero or below no progress is published.
     */
    private long file_Size;
    /**
     * Full path of the copied file, set in doInBackground and tested for existence in
     * onPostExecute.
     */
    private String mPath;
    private String mFileName;
    private String mLocation;
    private String mDestination;
    private int total;
    private boolean result;
    private String title;
    DownloadFinishListener mListener;

    public void setListener(DownloadFinishListener listener){
        this.mListener = listener;
    }

    private void showProgressDialog2(){
        if (mProgressDialog2 != null && !mProgressDialog2.isShowing()) {

            mProgressDialog2.show();
        }
    }

    /**
     * Waits 5000 ms on the calling thread's looper, so the second dialog stays up at least that
     * long before it is dismissed and the listener is called.
     */
    private void hideProgressDialog2(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog2 != null && mProgressDialog2.isShowing()) {
                    mProgressDialog2.dismiss();
                }
                mListener.onFinished();
            }
        }, 5000);
    }

    public DownloadFromAssets(Context context, ProgressDialog dialog, ProgressDialog progressDialog2, String location, String destination) {
        this.pDialog = dialog;
        this.mContext = context;
        this.mLocation = location;
        this.mDestination = destination;
        this.mProgressDialog2 = progressDialog2;

        // A destination containing "minecraftWorlds" gets R.string.playmap as title, any other
        // gets R.string.playaddon.
        if (destination.contains("minecraftWorlds")) {
            this.title = context.getString(R.string.playmap);
        } else {
            this.title = context.getString(R.string.playaddon);
        }
    }

    /**
     * With id 1 the dialog gets the completion title, a Cancel button and a neutral button that
     * launches the package named below; any other id gives an untitled dialog whose one button
     * only closes it.
     */
    public  void showDialog(String message,String title,final int id) {
        final AlertDialog alertDialog =  new AlertDialog.Builder(mContext).create();

        if(id == 1) {
            alertDialog.setTitle(mContext.getResources().getString(R.string.item_complete_title));
        }

        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, title,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(id==1) {

                            Intent tempIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            // A null launch intent leads to a dialog with id 2, whose button only
                            // closes it, so no second launch is tried.
                            if (null == tempIntent) {
                                // Minecraft PE is not installed
                                showDialog(mContext.getString(R.string.app_mcpe_error), "OK", 2);
                                return;
                            }
                            mContext.startActivity(tempIntent);
                        }
                        dialog.dismiss();
                    }
                });
        if(id==1) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
        }
        alertDialog.show();
    }

    public void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * hide() rather than dismiss() keeps the caller's dialog usable, so showProgressDialog can
     * show it again.
     */
    public void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.hide();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected String doInBackground(String... aurl) {
        try {

            // aurl[0] is a bare file name, read from assets/files/ and written under the same name
            // here, e.g. "pack.zip" ends up as Download/pack.zip.
            String path = Environment.getExternalStorageDirectory()+"/Download/";
            mPath = path+aurl[0];
            mFileName = aurl[0];


            assetManager = mContext.getAssets();

            // A missing asset only logs here; the open below then fails too and the method returns
            // null.
            try {
                AssetFileDescriptor fileDescriptor = assetManager.openFd("files/"+mFileName);
                file_Size = fileDescriptor.getLength();
            } catch (IOException e) {
                Log.e("tag", e.getMessage());
            }

            System.out.println("File name => "+mFileName);

            try (InputStream in = assetManager.open("files/" + mFileName);
                 OutputStream out = new FileOutputStream(Environment
                         .getExternalStorageDirectory().toString() + "/Download/"+mFileName)) {
                // The stream's available count replaces the descriptor length; when it is 0 the
                // copy still runs but publishes no percentages.
                file_Size = in.available();

                byte[] buffer = new byte[1024];

                int read;
                total = 0;
                while ((read = in.read(buffer)) != -1) {
                    total += read;
                    if(file_Size > 0){
                        // The long multiplication keeps large totals exact: after two 1024-byte
                        // reads of a 4096-byte file it publishes 2048 * 100 / 4096 = 50.
                        publishProgress((int) (total * 100L / file_Size));
                    }

                    out.write(buffer, 0, read);
                }

                if (in != null && out != null) {
                    in.close();
                    out.flush();
                    out.close();
                }

                // Only this return gives a non-null result; each exception path falls through to
                // null.
                return "done";
            } catch (Exception e) {
                result = false;
                Log.e("tag", e.getMessage());

            }

        } catch (Exception e) {
            result = false;
            Log.e("Error",e.toString());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        pDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String val) {
        File folder = new File(mPath);
        pDialog.setMessage("Please Wait....!");

        // val is null when the copy failed, even where it left part of the file behind.
        if(folder.exists() && val != null){

            // The swap is posted to the main looper, so it runs after onPostExecute returns and
            // before the 5-second dismissal queued by hideProgressDialog2.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showProgressDialog2();
                }
            });



            if (val.equalsIgnoreCase("done")) {
                // MoveFiles runs on the main thread; its returned string is compared with
                // "success" to choose the outcome.
                String extract = Utills.MoveFiles(mFileName, mLocation, mDestination);

                if (extract.equalsIgnoreCase("success")) {
                    hideProgressDialog2();

                } else {
                    // The swap posted above would show a dialog that nothing dismisses.
                    handler.removeCallbacksAndMessages(null);
                    hideProgressDialog();
                    Toast.makeText(mContext, "Error! Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A null result or a missing copy both end with the first dialog hidden and an error
            // toast.
            hideProgressDialog();
            Toast.makeText(mContext, "Error! Try Again", Toast.LENGTH_SHORT).show();
        }

    }

}
