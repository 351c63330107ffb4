/*
 * Downloads a .zip from a URL into the folder mLocation on a background thread, then moves it to
 * mDestination with Utills.MoveFiles. The fields are stored by the method DownloadFromNet, which
 * has to run before execute because onPreExecute reads mContext. A partial wake lock taken in
 * onPreExecute and released in onPostExecute spans the whole task.
 */
package com.allanix.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import com.allanix.Utills.Utills;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFromNet extends AsyncTask<String, Integer, String> {
    private ProgressDialog pDialog;
    private PowerManager.WakeLock mWakeLock;
    private Context mContext;
    private String mLocation;
    private String mDestination;
    private String mFileName;
    private boolean result;



   public void DownloadFromNet(Context context,ProgressDialog pDialog,String location,String destination){
       this.pDialog = pDialog;
       this.mContext = context;
       this.mLocation = location;
       this.mDestination = destination;
    }

	public void showpDialog() {
		if (pDialog != null && !pDialog.isShowing()) {
			pDialog.show();
		}
	}
	
	public void hidepDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.hide();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		mWakeLock.acquire();
		showpDialog();
	}

	@Override
	protected String doInBackground(String... aurl) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			// The name is what follows the last "/", e.g. "a/b/pack.zip" gives "pack.zip" and
			// extension ".zip"; a name without "." makes substring(-1) throw, and the catch turns
			// that into null.
			String fileName = aurl[0].substring(aurl[0].lastIndexOf("/") + 1);
			String extension = fileName.substring(fileName
					.lastIndexOf("."));
			if (!extension.equals(".zip")) {
				return null;
			}
			File dir = new File(mLocation+fileName);

			// an archive that is already there is moved without downloading it again
			if (dir.exists()){

				Utills.MoveFiles(fileName,mLocation,mDestination);
				// A downloaded name always ends in ".zip" and so never equals "success", which
				// lets onPostExecute tell this case from a fresh download.
				return "success";
			}
			URL url = new URL(aurl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			int lenghtOfFile = connection.getContentLength();
			Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
			input = new BufferedInputStream(url.openStream());
			// The archive gets its name only once it is whole, so an interrupted download is never
			// taken for one that is already there.
			File part = new File(mLocation + fileName + ".part");
			output = new FileOutputStream(part);
			byte data[] = new byte[1024];
			long total = 0;
			while ((count = input.read(data)) != -1) {
				total += count;
				if (lenghtOfFile > 0) {
					// With total a long the product cannot overflow: 512 of 2048 bytes gives 25;
					// an unknown length of -1 publishes nothing.
					publishProgress((int) (total * 100 / lenghtOfFile));
				}
				output.write(data, 0, count);
			}
			output.close();
			part.renameTo(dir);
			// The name is returned so that onPostExecute moves the file.
			return fileName;

		} catch (Exception e) {
			e.toString();
		} finally {
			try {
				if (output != null) {
					output.flush();
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ignored) {
			}
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// The first update turns the dialog from indeterminate into a 0 to 100 bar.
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String val) {
        if (val != null) {
            if (val.equalsIgnoreCase("success")) {
                result = true;

            } else {
                String extracted = Utills.MoveFiles(val,mLocation,mDestination);
				if(extracted.equalsIgnoreCase("success")) {
					result = true;
				}
            }
        }
		// Whatever the outcome, the download is over.
		mWakeLock.release();
		hidepDialog();
	}

}
