/*
 * Copies one asset, named by the first argument, into the destination folder through
 * SkinsUtills.copyFileFromAssets on a background thread. When it ends, the caller's dialog is
 * hidden and the task's own "Applying...." dialog shows for two seconds, then is dismissed before
 * the listener set with setmListener is called. The result is always null, so onPostExecute takes
 * the same path whatever the copy did.
 */
package com.allanix.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.allanix.Utills.SkinsUtills;

public class DownloadSkin extends AsyncTask<String, Integer, String> {
    private ProgressDialog pDialog;
    private ProgressDialog mProgressDialog2;
    private Context mContext;
    private AssetManager assetManager;
    private long file_Size;
    private String mPath;
    private String mFileName;
    private String mLocation;
    private String mDestination;
    private int total;
    private boolean result;
    DownloadFinishListener mListener;



    /**
     * Built in the constructor and not cancelable, so the user cannot close it before the listener
     * runs.
     */
    private void initProgressDialog2(Context context){
        mProgressDialog2 = new ProgressDialog(context);
        mProgressDialog2.setCancelable(false);
        mProgressDialog2.setMessage("Applying....");
    }

    private void showProgressDialog2(){
        if (mProgressDialog2 != null && !mProgressDialog2.isShowing()) {

            mProgressDialog2.show();
        }
    }

    /**
     * The 2000 ms delay is what keeps "Applying...." visible; the listener has to be set before
     * this runs.
     */
    private void hideProgressDialog2(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog2 != null && mProgressDialog2.isShowing()) {
                    mProgressDialog2.dismiss();
                }
                mListener.onFinished();
            }
        }, 2000);
    }

    public void setmListener(DownloadFinishListener listener){
        this.mListener = listener;
    }

    public DownloadSkin(Context context,ProgressDialog dialog, String destination){
        this.pDialog = dialog;
        this.mContext = context;
        this.mDestination = destination;

        initProgressDialog2(context);
    }

    public void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * hide() keeps the caller's dialog reusable for a later show.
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
        mFileName = aurl[0];
        assetManager = mContext.getAssets();

        SkinsUtills.copyFileFromAssets(mFileName,mContext,mDestination);
        return null;
    }

    @Override
    protected void onPostExecute(String val) {
        hideProgressDialog();
        showProgressDialog2();

        hideProgressDialog2();

    }

}
