/*
 * Shows the texture-import layout and holds a private helper that asks at runtime for coarse
 * location and external storage write access in a single request.
 */
package com.allanix.Activities;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.allanix.R;

public class ImportTextureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_texture);
    }

    /**
     * The request code 1 is handed back with the user's answer in this activity's
     * onRequestPermissionsResult callback.
     */
    private void reqPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }
}
