/*
 * Lists skins read by SkinsUtills.getJsonList and downloads the tapped skin's PNG with
 * DownloadSkin into the Minecraft PE folder on external storage. A tap first shows an interstitial
 * ad when one is loaded, and the download then starts from onAdClosed; otherwise it downloads at
 * once. When a download finishes, onFinished opens a completion dialog whose buttons may show
 * another ad and launch the game. isAddloaded, adshown, counter and mPosition carry this state
 * between the click handler, the ad callbacks and the dialog buttons.
 */
package com.allanix.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.allanix.Adapters.SkinsAdapter;
import com.allanix.Common.DownloadFinishListener;
import com.allanix.Common.DownloadSkin;
import com.allanix.Common.PermissionManager;
import com.allanix.Common.RVItemClickListener;
import com.allanix.Common.SkinsModel;
import com.allanix.R;
import com.allanix.Utills.SkinsUtills;

import java.util.ArrayList;

public class SkinsActivity extends AppCompatActivity implements DownloadFinishListener {


    /**
     * Replaced by the parsed list in onCreate; a clicked position indexes into this list both when
     * downloading at once and later in onAdClosed.
     */
    ArrayList<SkinsModel> SkinsModels;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
	private InterstitialAd mInterstitialAd;
    /**
     * Set by onAdLoaded; cleared when an ad closes and when the completion dialog is about to show
     * one.
     */
    private boolean isAddloaded = false;
    /**
     * True when the current download was started from an ad's close rather than directly by the
     * click.
     */
    private boolean adshown = false;
    /**
     * Set to 1 only when the completion dialog's main button shows an ad, so closing that ad
     * launches the game; reset to 0 when it does.
     */
    private int counter = 0;
    /**
     * The tapped position kept for onAdClosed; it stays -1 until a tap happens while an ad is
     * loaded.
     */
    private int mPosition = -1;
    private ProgressDialog mProgressDialog;
    private boolean isGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skins);

        PermissionManager.checkPermissions(SkinsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "Public Storage permission allows us to download Map and Addon files. Please allow this permission");
        // Creates the ad and starts loading it before the list is built, so an ad may be ready by
        // the first tap.
        initAdFields();
        SkinsModels = new ArrayList<>();
        // Created before any DownloadSkin, because each download is given this same dialog.
        initProgressDialog();
        SkinsModels = SkinsUtills.getJsonList(this);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        SkinsAdapter adapter = new SkinsAdapter(SkinsModels, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RVItemClickListener(this, new RVItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Show the interstitial first if one is ready; the download starts when it closes
                if (isAddloaded) {
                    mPosition = position;
                    adshown = true;
                    showInterstialad();
                } else {
                    adshown = false;
                    DownloadSkin downloadSkin = new DownloadSkin(
                            SkinsActivity.this,
                            mProgressDialog,
                            Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/");
                    downloadSkin.setmListener(SkinsActivity.this);
                    // The file name is the model's skin name plus ".png"; for a skin named "steve"
                    // the task fetches "steve.png" into the minecraftpe folder.
                    downloadSkin.execute(SkinsModels.get(position).getS_skin() + ".png");
                }
            }
        }));
    }



    public void loadAdmob() {
        // When the app_show_ad resource is false, no ad ever loads. onAdLoaded then never fires,
        // isAddloaded stays false, and every tap downloads at once.
        if (getResources().getBoolean(R.bool.app_show_ad)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

    }


    private void initAdFields() {
        mInterstitialAd = new InterstitialAd(SkinsActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id));
        loadAdmob();
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Cleared when an ad is shown and closed, so a click made before the next ad has
                // loaded downloads at once.
                isAddloaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                isAddloaded = false;
                // True means the ad was shown before a download, so the download starts now. False
                // means it followed a finished download. adshown stays true for the finished
                // dialog, which then launches the game directly.
                if (adshown) {
                    DownloadSkin downloadSkin = new DownloadSkin(
                            SkinsActivity.this,
                            mProgressDialog,
                            Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/");
                    downloadSkin.setmListener(SkinsActivity.this);
                    downloadSkin.execute(SkinsModels.get(mPosition).getS_skin() + ".png");
                } else {
                    // counter is 1 only for an ad started from the completion dialog's main
                    // button; resetting it first means later ad closes do not launch the game
                    // again.
                    if (counter == 1) {
                        counter = 0;
                        play();
                    }
                }
                // An interstitial can be shown only once, so a new one is requested after each
                // close to be ready for the next tap.
                loadAdmob();
            }


        });
    }


    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(SkinsActivity.this);
        // Not cancelable, so the user cannot dismiss it with Back while a download is running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Downloading....");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }


    @Override
    public void onFinished() {
        // Id 1 gives the completion dialog a title, a Cancel button, and the play-map text on its
        // main button.
        showDialog(getString(R.string.item_complete_msg2), getString(R.string.playmap), 1);
    }


    public void play() {
        // getLaunchIntentForPackage returns null when Minecraft PE is not installed; the user then
        // gets an error dialog (id 2) with just an OK button.
        Intent tempIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
        if (tempIntent == null) {
            showDialog(getString(R.string.app_mcpe_error), "OK", 2);
        } else {
            startActivity(tempIntent);
        }
    }


    public void showInterstialad() {
        // If no ad is loaded, nothing is shown and onAdClosed never runs, so a download queued for
        // that close would not start.
        if (getResources().getBoolean(R.bool.app_show_ad) && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Builds one of two dialogs. Id 1 is the download-finished dialog, with play and Cancel
     * actions. Id 2 is the plain error notice, whose button only closes it.
     */
    public void showDialog(String msg, String mTitle, final int id) {
        AlertDialog alertDialog = new AlertDialog.Builder(SkinsActivity.this).create();
        if (id == 1)
            alertDialog.setTitle(getString(R.string.item_complete_title));
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, mTitle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (id == 1) {
                            // Trace: with a direct download (adshown false) and an ad loaded, this
                            // shows the ad and sets counter to 1 so onAdClosed calls play(); with
                            // no ad loaded, the button only closes the dialog. After an ad-first
                            // download (adshown true) it launches the game at once.
                            if (!adshown) {
                                if (isAddloaded) {
                                    counter = 1;
                                    // Cleared here because this ad is about to be used up; the
                                    // click handler then will not try to show it before the next
                                    // ad loads.
                                    isAddloaded = false;
                                    showInterstialad();
                                }
                            } else {
                                play();
                            }
                        }
                    }
                });
        if (id == 1) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The ad shown here starts no download.
                    adshown = false;
                    showInterstialad();
                    dialog.dismiss();
                }
            });
        }
        alertDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only PermissionManager's request code is handled; any other code changes nothing.
            case PermissionManager.REQUEST_CODE:
                // The system delivers an empty result array when the request is interrupted, and
                // that case counts as denied.
                if (grantResults.length != 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    isGranted = true;
                } else {
                    isGranted = false;
                    Toast.makeText(SkinsActivity.this,
                            "Permission is Required to Download" +
                                    "Map.Enable Permission and restart App...!",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
