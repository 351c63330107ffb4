/*
 * Shows a one-column vertical list driven by an InfoAdapter over a list of MapModel items, and
 * sets the heading's font from a file in the app's assets. Leaving by Back plays a push-up exit
 * animation.
 */
package com.allanix.Activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanix.Common.MapModel;
import com.allanix.R;
import com.allanix.Utills.InfoAdapter;

import java.util.ArrayList;

public class MapInfoActivty extends Activity {
    private static final String TAG = "RootFragment";



    ArrayList<MapModel> Models;

    static RecyclerView rv;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private TextView txtHeading;
    private Typeface typeFace;
    ImageView img1,img2,img3;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // The list is given to the adapter while still empty, and this method adds no items to it.
        Models = new ArrayList<MapModel>();
        // One column laid out vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        // Tells RecyclerView that changes to the items never resize the list view itself, so it
        // can skip laying itself out again on each change.
        rv.setHasFixedSize(true);

        rv.setLayoutManager(staggeredGridLayoutManager);
        final InfoAdapter adapter = new InfoAdapter(Models, this);
        rv.setAdapter(adapter);



        // Typeface.createFromAsset throws if fonts/Mines.ttf is not in the APK's assets, so the
        // screen fails to open without that file.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Mines.ttf");
        txtHeading = (TextView) findViewById(R.id.topview);
        txtHeading.setTypeface(typeFace);

        }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed() finishes the activity, so these animations
        // replace the default exit transition.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
