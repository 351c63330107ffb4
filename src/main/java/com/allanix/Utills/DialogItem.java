/*
 * Holds a name, an integer code and a drawable for one dialog entry. All three are set once in the
 * constructor and are read only through getters.
 */
package com.allanix.Utills;

import android.graphics.drawable.Drawable;

public class DialogItem {

    private String name;
    private Drawable icon;
    private int code;

    public DialogItem(String name, int code, Drawable flag)
    {
        this.name = name;
        this.code = code;
        // The flag argument becomes the icon that getFlag returns.
        icon = flag;
    }

    public String getName()
    {
        return this.name;
    }

    public Drawable getFlag()
    {
        return this.icon;
    }

    public int getCode()
    {
        return this.code;
    }

}
