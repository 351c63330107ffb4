/*
 * Drives the main screen: an auto-cycling image slider above a scrollable description, a
 * sliding-up guide panel, and buttons that install content, search the store or open a skins
 * screen. An install click goes through showAd, which either shows an interstitial or runs the
 * action at once. When an ad is shown, its close callback runs the pending action instead. The
 * download runs in DownloadFromAssets and reports back through onFinished, which opens the
 * completion dialog. The fields btnclicked, isAdShown, showingadlater and ratingdialogpressed
 * carry the pending action across the ad's asynchronous show and close. A stored preference flag
 * and canShowRating decide whether back shows a rating prompt before leaving.
 */
package com.allanix.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.allanix.Common.DownloadFinishListener;
import com.allanix.Common.DownloadFromAssets;
import com.allanix.Common.PermissionManager;
import com.allanix.MapApplication;
import com.allanix.R;
import com.allanix.Slider.BaseActivity;
import com.allanix.Slider.ChildAnimationExample;
import com.allanix.Slider.NestedScrollableViewHelper;
import com.allanix.Utills.ZipUtills;
import com.nineoldandroids.view.ViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED;
import static com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED;

/**
 * The activity passes itself as the listener for download completion, for scroll changes of the
 * parallax header, and for slider clicks and page changes.
 */
public class MainActivity extends BaseActivity implements DownloadFinishListener, ObservableScrollViewCallbacks, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    private static final String TAG = "FlexibleSpaceWithImage";

    /**
     * Default preferences that hold the "myrating" flag, which canRateOrNot reads and hasRated
     * writes. It is set in initFields, so both methods need initFields to have run.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Set when a rating attempt happens offline. onRestart clears it and retries getRatings once a
     * network is available.
     */
    private boolean isBtnRatePressed = false;
    private long cTime = -1;
    /**
     * checkApp returns this field, and leaves it unchanged for an AppId that matches neither of
     * its branches.
     */
    private boolean installed = false;
    /**
     * A determinate 0 to 100 dialog and an "Applying" dialog, both built in onCreate and handed to
     * each DownloadFromAssets that initDownloader creates.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog mProgressDialog2;

    private Button mBtnInstall, mBtnMoreApps,mBtnSkins;
    /**
     * Created only when the app_show_ad resource is true. Every use below is guarded by that same
     * flag, so it stays null when ads are off.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Gate that lets the rating prompt appear at most once per instance. It is cleared the first
     * time onBackPressed shows the prompt, so the next back press leaves.
     */
    private boolean canShowRating = true;
    private RelativeLayout layout_MainMenu;


    private boolean isAddloaded = false;
    /**
     * Set by showAd for type 1 and by onAdOpened for any ad. Once true, the completion dialog's
     * buttons no longer offer an ad.
     */
    private boolean isAdShown = false;
    /**
     * Set when the completion dialog's play button shows an ad. It tells onAdClosed to launch the
     * game instead of starting another download, because btnclicked still holds 1 from the install
     * click.
     */
    private boolean showingadlater = false;
    /**
     * onAdClosed clears this before calling onBackPressed. canShowRating is already false by then,
     * so that call leaves the screen unless the panel is open.
     */
    private boolean ratingdialogpressed = false;

    String msg;
    /**
     * Static, so a pending store-search retry outlives this activity instance within the process.
     * onRestart consumes it.
     */
    private static boolean isonMoreApps = false;
    /**
     * Pending action for onAdClosed and showAd: 1 means download, 2 means open the skins screen,
     * and 0 means only reload the ad.
     */
    private int btnclicked;
    private AdRequest adRequest;
    Button guide;
    /**
     * Last target path built by ImportMap or ImportTexture. MoveToFolder's parameter of the same
     * name hides it inside that method.
     */
    private static String mFilePath;
    private SlidingUpPanelLayout mLayout;
    private ObservableScrollView mScrollView;
    private TextView mDescriptionView;
    private TextView mTitleView,mInstructionsTitle,mInstructionsTxt,mNoteTxt;
    private View mOverlayView;
    /**
     * Pixel sizes read in initScrollView. onScrollChanged uses them to bound the header parallax.
     */
    private int mActionBarSize,mFlexibleSpaceShowFabOffset,mFlexibleSpaceImageHeight;
    private SliderLayout mDemoSlider;
    private AssetManager assetManager;

    /**
     * On API 23 and higher, initDownloader downloads only while this is true. Otherwise it
     * requests the permission again.
     */
    private boolean isGranted=false;
    private ListView dialog_View;

    /**
     * Ads are set up before views so mInterstitialAd exists before any button can reach showAd.
     * initListeners must follow initFields because it attaches listeners to views found there,
     * including mScrollView and mLayout from initScrollView.
     */
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initAdFields();
        initFields();
        initListeners();
    }

    private void initFields() {
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        mBtnInstall = (Button) findViewById(R.id.btn_install);
        mBtnMoreApps = (Button) findViewById(R.id.btn_moreapps);
        mBtnSkins =(Button)findViewById(R.id.btn_skin);
        // The skins button is only ever switched to visible here, so it keeps the layout's own
        // visibility when app_show_skin_button is false.
        if (getResources().getBoolean(R.bool.app_show_skin_button)){ mBtnSkins.setVisibility(View.VISIBLE);}

        guide = (Button) findViewById(R.id.follow);
        guide.setMovementMethod(LinkMovementMethod.getInstance());
        // Requests write access right away. isGranted is set only by onRequestPermissionsResult,
        // not by this call.
        PermissionManager.checkPermissions(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,"Public Storage permission allows us to download Map and Addon files. Please allow this permission");
        msg = getResources().getString(R.string.item_complete_msg);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        layout_MainMenu = (RelativeLayout) findViewById(R.id.mainlayout);
        // Forces the main layout visible if the layout file left it invisible. A missing view is
        // tolerated.
        if (layout_MainMenu != null && layout_MainMenu.getVisibility() == View.INVISIBLE) {
            layout_MainMenu.setVisibility(View.VISIBLE);
        }
        initProgressDialog();
        initProgressDialog2();
        initActionBar();
        initSlider();
        initScrollView();


    }

    /**
     * Keys each slide "slide1", "slide2" and so on by its index in icon_ids_maps, so three entries
     * give slide1 to slide3. A missing id becomes -1. Slides are added in HashMap key order, which
     * need not match the array order. Each slide's key is stored in its bundle as "extra" for
     * onSliderClick.
     */
    private void initSlider() {
        HashMap<String, Integer> file_maps = new HashMap<>();

        TypedArray arr = getResources().obtainTypedArray(R.array.icon_ids_maps);
        for (int i = 0; i < arr.length(); i++) {
            file_maps.put("slide" + (i + 1), arr.getResourceId(i, -1));
        }

        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(null)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", name);

            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new ChildAnimationExample());
        // Each slide stays 2500 ms before the next transition.
        mDemoSlider.setDuration(2500);
        mDemoSlider.addOnPageChangeListener(this);
        // onStop stops the auto-cycle and onRestart starts it again, so the slider does not cycle
        // while the activity is hidden.
        mDemoSlider.startAutoCycle();
    }

    /**
     * Replaces the title with a custom text view that shows app_name, centred by the layout
     * params. The built-in title and icon are suppressed so only the custom view appears.
     * actionbar is used without a null check, so the theme must supply a support action bar.
     */
    private void initActionBar() {
        final ActionBar actionbar = getSupportActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText(getResources().getString(R.string.app_name));
        actionbar.setCustomView(viewActionBar, params);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setIcon(android.R.color.transparent);
        actionbar.setHomeButtonEnabled(false);
    }

    private void initScrollView() {
        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mFlexibleSpaceShowFabOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
        mActionBarSize = getActionBarSize();
        mOverlayView = findViewById(R.id.overlay);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mTitleView = (TextView) findViewById(R.id.desc_title);
        mDescriptionView = (TextView) findViewById(R.id.txt_description);
        // Html.fromHtml parses markup in the lipsum string, and String.valueOf turns the result
        // into plain text, which drops styling and links.
        mDescriptionView.setText(String.valueOf(Html.fromHtml(getString(R.string.lipsum))));
        mTitleView.setText(getTitle());

        mInstructionsTitle=(TextView)findViewById(R.id.intstruction_title);
        mInstructionsTxt=(TextView)findViewById(R.id.txt_instructions);
        mInstructionsTitle.setText(getString(R.string.app_how_to_use_title));
        // The instruction title is given text but hidden. The instruction body below stays
        // visible.
        mInstructionsTitle.setVisibility(View.GONE);

        mNoteTxt=(TextView)findViewById(R.id.txt_note);

        // The note depends on the app_type string: "map" in any letter case picks mcpe_not, and
        // any other value picks blocklauncher_not.
        if (getString(R.string.app_type).equalsIgnoreCase("map")){
            mNoteTxt.setText(getString(R.string.mcpe_not));
        }else {
            mNoteTxt.setText(getString(R.string.blocklauncher_not));
        }

        mInstructionsTxt.setText(getString(R.string.guid1)+getString(R.string.guid2)+getString(R.string.guid3));
        // Clears the activity title after copying it into mTitleView, so only the custom action
        // bar view shows a title.
        setTitle(null);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.setScrollableViewHelper(new NestedScrollableViewHelper());
        if (mLayout != null && mLayout.getAnchorPoint() == 1.0f) {
            mLayout.setAnchorPoint(1.0f);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    private void initListeners() {
        // After the first layout pass, scrolls by one pixel so onScrollChanged runs once and
        // places the overlay and slider before the user scrolls.
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 1);
            }
        });
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The guide button's selected state tracks whether the panel is open, meaning
                // anchored or expanded, whatever moved it.
                if (newState == ANCHORED || newState == EXPANDED) {
                    if (guide != null) {
                        guide.setSelected(true);
                    }

                } else {
                    if (guide != null) {
                        guide.setSelected(false);
                    }

                }
                Log.i(TAG, "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area above an open panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: an open panel collapses, and any other state, including one
                // still settling, anchors. The state listener sets the same selected value again
                // when the change lands.
                if (mLayout.getPanelState() == ANCHORED || mLayout.getPanelState() == EXPANDED) {
                    guide.setSelected(false);
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    guide.setSelected(true);
                    mLayout.setPanelState(ANCHORED);
                }
            }
        });

        mBtnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Install needs a network and the game installed. Offline, it shows the network
                // dialog, whose ok button opens Wi-Fi settings. With the game missing, it shows
                // showDialog id 2, whose button opens the game's store page.
                if (isConnected()) {
                    if (checkApp(MapApplication.AppId.MCPE)) {
                        // btnclicked 1 makes onAdClosed start the download once the ad is
                        // dismissed.
                        btnclicked=1;
                        showAd(btnclicked);
                    } else {
                        showDialog(getString(R.string.app_mcpe_error), getString(R.string.ok), 2);
                    }
                } else {
                    showDmsg(getString(R.string.app_network_error), getString(R.string.ok));
                }


            }
        });

        mBtnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreApps();
            }
        });

        mBtnSkins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skins needs no network check. With ads off or none loaded, showAd opens
                // SkinsActivity directly.
                btnclicked=2;
                showAd(btnclicked);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        // Progress runs from 0 to 100, and the user cannot dismiss the dialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Downloading....");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
    }

    private void initProgressDialog2() {

        mProgressDialog2 = new ProgressDialog(this);
        mProgressDialog2.setCancelable(false);
        mProgressDialog2.setIndeterminate(false);
        mProgressDialog2.setMessage("Applying....");

    }


    /**
     * Starts DownloadFromAssets with the app_file name, the public Download folder and the game
     * worlds folder. This activity is its listener, so onFinished follows. On API 23 and higher, a
     * missing grant only repeats the permission request and nothing downloads, so the user must
     * press install again after granting.
     */
    private void initDownloader(){
        // Below API 23, storage permission is granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT >= 23) {

            if (isGranted){
                DownloadFromAssets downloader = new DownloadFromAssets(MainActivity.this,
                        mProgressDialog,
                        mProgressDialog2,
                        Environment.getExternalStorageDirectory() + "/Download/",
                        Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds");
                downloader.setListener(this);
                downloader.execute(getString(R.string.app_file));
            }else{
                PermissionManager.checkPermissions(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,"Public Storage permission allows us to download Map and Addon files. Please allow this permission");

            }

        } else {
            DownloadFromAssets downloader = new DownloadFromAssets(MainActivity.this,
                    mProgressDialog,
                    mProgressDialog2,
                    Environment.getExternalStorageDirectory() + "/Download/",
                    Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds");
            downloader.setListener(this);
            downloader.execute(getString(R.string.app_file));
        }

    }

    @Override
    protected void onStop() {
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the slide's key, such as "slide2", from the bundle filled in initSlider.
        Toast.makeText(this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shares plain text made of the good_map string plus a store link. The link is built from this
     * app's own package name, so it points at whatever package this build has.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.good_map)
                + " #MCPE #Minecraft: https://play.google.com/store/apps/details?id=" + this.getPackageName());
        sendIntent.setType("text/plain");
        this.startActivity(sendIntent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One dialog serves three cases chosen by id. 0 opens Wi-Fi settings. 1 is the item-complete
     * dialog, with a title and a Cancel button. 2 opens the game's store page. The message comes
     * from msg and the neutral button's label from mTitle, whatever its name suggests.
     */
    public void showDialog(String msg, final String mTitle, final int id) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        if (id == 1) {
            alertDialog.setTitle(getResources().getString(R.string.item_complete_title));
        }
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, mTitle, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                if (id == 0) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else if (id == 1) {

                    // The play button first shows an interstitial when one is loaded and none has
                    // been shown. showingadlater then tells onAdClosed to launch the game.
                    // Otherwise the game launches at once.
                    if (getResources().getBoolean(R.bool.app_show_ad)) {
                        if (!isAdShown&&mInterstitialAd.isLoaded()) {
                            showingadlater = true;
                            showAd(1);
                        } else {
                            openApp(1);
                        }
                    } else {
                        openApp(1);
                    }

                } else if (id == 2) {
                    installApp(MapApplication.AppId.MCPE);
                }

                dialog.dismiss();
            }
        });
        if (id == 1) {
            // Cancel only shows an ad. btnclicked 0 means onAdClosed just requests the next ad
            // after it closes.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.app_cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (getResources().getBoolean(R.bool.app_show_ad)) {
                        if (!isAdShown&&mInterstitialAd.isLoaded()) {
                            btnclicked=0;
                            showAd(btnclicked);
                        }

                    }
                    dialog.dismiss();
                }
            });
        }
        alertDialog.show();

    }

    /**
     * Launches the game through its launch intent. If the package has no launcher entry, it falls
     * back to the id 2 dialog, which opens the game's store page.
     */
    public void openApp(int i) {
        Intent tempIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");

        if (tempIntent == null)
            showDialog(getString(R.string.app_mcpe_error), getString(R.string.ok), 2);
        else
            startActivity(tempIntent);
    }

    /**
     * Opens the store listing for the chosen app through a market: URI. For an AppId that matches
     * neither branch, the intent carries no data.
     */
    public void installApp(MapApplication.AppId appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (appId == MapApplication.AppId.MCPE) {
            intent.setData(Uri.parse("market://details?id=com.mojang.minecraftpe"));
        } else if (appId == MapApplication.AppId.BLOCKLAUNCHER) {
            intent.setData(Uri.parse("market://details?id=net.zhuoweizhang.mcpelauncher&hl=en"));
        }
        startActivity(intent);
    }


    /**
     * Back first collapses an open panel. Otherwise, while the stored "myrating" flag is true, the
     * first back press in this instance shows the rating prompt and a later one leaves. Once
     * getRatings has stored false, back leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (mLayout != null && (mLayout.getPanelState() == EXPANDED || mLayout.getPanelState() == ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (canRateOrNot()) {
            if (canShowRating) {
                canShowRating = false;
                ratingDialog(MainActivity.this);
            } else {
                super.onBackPressed();
            }
        } else {

            super.onBackPressed();
        }
    }

    /**
     * The overlay moves up with the scroll, the slider moves at half speed, and both are clamped
     * between minOverlayTransitionY and 0. The overlay fades in over flexibleRange. Example with
     * header 240 px, action bar 56 px and overlay 240 px: the range is 184 and the minimum is
     * -184. At scrollY 92, the overlay sits at -92 with alpha 0.5 and the slider at -46. At
     * scrollY 400, both clamp to -184 and alpha to 1.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;
        int minOverlayTransitionY = mActionBarSize - mOverlayView.getHeight();

        ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
        // -scrollY / 2 is integer division, so odd offsets round toward zero: 93 gives -46.
        ViewHelper.setTranslationY(mDemoSlider, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
        ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat(scrollY / flexibleRange, 0f, 1f));
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Lists asset names, then copies each through CopyFileFromAssets into the public Download
     * folder under the same name. A failure on one file is logged, and the loop moves on to the
     * next.
     */
    private void GetFileFromAssets() {
        assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for (String filename : files) {
            System.out.println("File name => " + filename);
            try {
                InputStream in = assetManager.open("files/" + filename);
                OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/Download/" + filename);

                CopyFileFromAssets(in, out);
                if (in != null && out != null) {
                    in.close();
                    out.flush();
                    out.close();

                }
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }

    }

    /**
     * Offline, it shows the network dialog, which leads to Wi-Fi settings, and sets isonMoreApps.
     * When the user comes back online, onRestart then opens the store search.
     */
    private void MoreApps() {
        if (isConnected()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
            startActivity(intent);
        } else {
            showDmsg(getString(R.string.app_network_error), getString(R.string.ok));
            isonMoreApps = true;
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the counted bytes of each chunk are
     * written, so a final short read of 300 bytes writes 300. Neither stream is closed here.
     */
    private void CopyFileFromAssets(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Maps each AppId to its package name and asks appInstalledOrNot. The answer is also kept in
     * installed.
     */
    public boolean checkApp(MapApplication.AppId appId) {

        if (appId == MapApplication.AppId.MCPE) {
            installed = appInstalledOrNot(getApplicationContext(), "com.mojang.minecraftpe");
        } else if (appId == MapApplication.AppId.BLOCKLAUNCHER) {
            installed = appInstalledOrNot(getApplicationContext(), "net.zhuoweizhang.mcpelauncher");
        }
        return installed;
    }

    /**
     * Copies the named asset from "files" into the game's worlds folder, then unpacks it into that
     * file's parent, which is the worlds folder itself. For "castle.zip", the copy lands at
     * .../minecraftWorlds/castle.zip and is unpacked into .../minecraftWorlds/. The input opens
     * before the output, so a missing asset creates no file and exists() skips unpacking.
     */
    public void ImportMap(String filename) {

        mFilePath = Environment.getExternalStorageDirectory().toString() + "/games/com.mojang/minecraftWorlds/" + filename;
        MoveToFolder(filename, mFilePath, "files");
        File dir = new File(mFilePath);
        if (dir.exists()) {
            ZipUtills.unpackZip(dir, new File(dir.getParent() + "/"));

        }
    }

    /**
     * Any exception, including a missing asset, is only logged. Callers check whether the target
     * file exists instead.
     */
    public void MoveToFolder(String filename, String mFilePath, String assetFolder) {


        assetManager = getAssets();
        try (InputStream in = assetManager.open(assetFolder + "/" + filename);
             OutputStream out = new FileOutputStream(mFilePath)) {

            CopyFileFromAssets(in, out);
            in.close();

            out.flush();
            out.close();


        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Copies the named asset from "fonts" into the public Download folder. If the copy exists, it
     * sends a custom action with the file path as data and type text/plain, for an app that
     * handles that action.
     */
    public void ImportTexture(String filename) {
        System.out.println("File name => " + filename);
        mFilePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + filename;

        MoveToFolder(filename, mFilePath, "fonts");

        File dir = new File(mFilePath);
        if (dir.exists()) {
            Intent i = new Intent();
            i.setAction("net.zhuoweizhang.mcpelauncher.action.SET_ImportTexturePACK");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setDataAndType(
                    Uri.parse(dir.getAbsolutePath()), "text/plain");
            startActivity(i);

        }
    }

    /**
     * A package counts as installed only when it has a launch intent and that intent resolves to
     * at least one activity. A package with no launcher entry reports false.
     */
    private boolean appInstalledOrNot(Context context, String packageName) {

        boolean isInstalled = false;

        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (apps.size() > 0) {
                isInstalled = true;
            }
        } else {

            isInstalled = false;

        }
        return isInstalled;
    }

    /**
     * The positive button acts on its own label. "GO" in any case opens the hard-coded store page,
     * the ok string opens Wi-Fi settings, and any other label only closes the dialog. Cancel just
     * closes it.
     */
    public void showDmsg(String msg, String button_title) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, button_title, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (button_title.equalsIgnoreCase("GO")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=net.zhuoweizhang.mcpelauncher&hl=en"));
                    startActivity(intent);
                } else if (button_title.equalsIgnoreCase(getString(R.string.ok))) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }

                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * True only when there is an active network that reports both connected and available. With no
     * active network, it is false.
     */
    public boolean isConnected() {
        Context context = getApplicationContext();
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {

            return true;

        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Before opening this app's store page, it stores "myrating" as false, so canRateOrNot stops
     * the back-press prompt from then on. Offline, it stores nothing and flags a retry for
     * onRestart.
     */
    public void getRatings() {
        if (isConnected()) {
            hasRated(false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(intent);
        } else {
            isBtnRatePressed = true;
            showDmsg("Turn WiFi ON and Retry", getString(R.string.ok));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showToastMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // onStop stopped the slider's auto-cycle.
        mDemoSlider.startAutoCycle();
        // Retries run only when online. Each flag is cleared before its action, so each retry
        // happens once. Offline, both flags wait for the next restart.
        if (isConnected()) {

            if (isBtnRatePressed) {
                isBtnRatePressed = false;
                getRatings();
            }

            if (isonMoreApps) {
                isonMoreApps = false;
                getMoreApps();
            }
        }

    }

    /**
     * The same store search as MoreApps without the connectivity check. onRestart calls it only
     * after confirming a connection.
     */
    public void getMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
        startActivity(intent);
    }

    /**
     * The prompt's OK opens the store, or marks a retry for onRestart when offline. Cancel blocks
     * the prompt for this instance. When it shows an ad, it also sets ratingdialogpressed, so that
     * closing it finishes the back navigation. With no ad loaded, the user must press back again.
     */
    public void ratingDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Wanna more Amazing Maps?");
        final TextView desc = (TextView) dialog.findViewById(R.id.desc);
        Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);

        dialogButtonOK.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    getRatings();

                } else {
                    isBtnRatePressed = true;
                    showDmsg(getString(R.string.app_network_error), getString(R.string.ok));
                }
                // The prompt closes after OK whether online or not. Offline, the network dialog
                // shown just before stays open.
                dialog.dismiss();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                canShowRating = false;
                if (getResources().getBoolean(R.bool.app_show_ad)) {
                    if (mInterstitialAd.isLoaded()) {
                        ratingdialogpressed = true;
                        mInterstitialAd.show();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Defaults to true, so a fresh install shows the prompt until getRatings stores false.
     * hasRated is only ever called with false here.
     */
    public boolean canRateOrNot() {

        return mSharedPreferences.getBoolean("myrating", true);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value is visible to canRateOrNot at
     * once.
     */
    public void hasRated(boolean value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("myrating", value);
        editor.apply();
    }

    /**
     * Requests a fresh interstitial. onAdClosed calls this again after each close except the
     * rating-prompt ad, because a shown interstitial cannot be shown again.
     */
    public void loadAdmob() {
        if (getResources().getBoolean(R.bool.app_show_ad)) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

    private void initAdFields() {
        if (getResources().getBoolean(R.bool.app_show_ad)) {
            adRequest = new AdRequest.Builder().build();
            this.mInterstitialAd = new InterstitialAd(this);
            this.mInterstitialAd.setAdUnitId(this.getString(R.string.ad_id));
            loadAdmob();

            // The listener is attached after the first loadAd call. This still works because the
            // ad callbacks arrive on the main thread only after onCreate returns.
            this.mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    isAddloaded = true;

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {
                    // Sets isAdShown for every ad, including the skins and rating-prompt ones, so
                    // later completion dialogs skip their ad.
                    isAdShown = true;
                }

                @Override
                public void onAdClosed() {
                    // The rating-prompt ad resumes back navigation without requesting a new ad.
                    // Otherwise btnclicked picks launching the game, downloading or the skins
                    // screen, and then a new ad is requested.
                    isAddloaded = false;
                    if (ratingdialogpressed) {
                        ratingdialogpressed = false;
                        onBackPressed();
                    } else {
                        if (btnclicked == 1) {
                            if (showingadlater) {
                                showingadlater = false;
                                openApp(1);
                            } else {
                                // btnclicked 1 without showingadlater means the install click, so
                                // the download starts only now, after the ad.
                                initDownloader();
                            }
                        } else if (btnclicked == 2) {

                               startActivity(new Intent(MainActivity.this,SkinsActivity.class));
                               overridePendingTransition(R.anim.push_up_out,R.anim.push_up_in);
                        }

                        loadAdmob();
                    }

                }
            });
        }

    }

    /**
     * Shows the interstitial when ads are on and one is loaded, leaving the action to onAdClosed.
     * Otherwise it runs the action at once: type 1 starts the download and type 2 opens
     * SkinsActivity. Any other type, such as 0, does nothing when no ad is shown.
     */
    public void showAd(int type) {

        if (getResources().getBoolean(R.bool.app_show_ad)) {
            if (mInterstitialAd.isLoaded()) {

                isAddloaded = false;
                if (type == 1) {
                    // Type 1 sets isAdShown before showing, so the completion dialog after the
                    // download does not offer another ad.
                    isAdShown = true;
                }

                mInterstitialAd.show();
            } else {
                if (type == 1) {
                    isAdShown = false;
                    initDownloader();
                } else if (type == 2) {
                     startActivity(new Intent(MainActivity.this,SkinsActivity.class));
                     overridePendingTransition(R.anim.push_up_out,R.anim.push_up_in);
                }
            }
        } else {
            if (type == 1) {
                isAdShown = false;
                initDownloader();
            } else if (type == 2) {
                startActivity(new Intent(MainActivity.this,SkinsActivity.class));
                overridePendingTransition(R.anim.push_up_out,R.anim.push_up_in);
            }


        }

    }

    /**
     * DownloadFromAssets calls this when the download is done. It opens showDialog id 1 with the
     * playmap label, which launches the game or cancels.
     */
    @Override
    public void onFinished() {
        showDialog(getString(R.string.item_complete_msg), getString(R.string.playmap), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PermissionManager's request code is handled. isGranted is an instance field, so a
        // new instance starts without the grant until a result arrives. Empty results count as
        // denied.
        switch (requestCode) {
            case PermissionManager.REQUEST_CODE: {
                if (grantResults.length == 0 || (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    isGranted=false;
                    Toast.makeText(this, "Permission is Required to DownloadMap.Enable Permission and restart App...!", Toast.LENGTH_LONG).show();
                }else {
                    isGranted=true;
                }
                return;
            }
        }
    }
}
