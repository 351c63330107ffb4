package com.allanix.Slider;

import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.allanix.R;

/**
 * Base of the screens that lay content out against the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The theme's actionBarSize in pixels.
     */
    protected int getActionBarSize() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
    }
}
