/*
 * Holds app-wide values: a mutable static FLAG, the item-type codes MAP and SKIN, a flavor name,
 * and an AppId enum.
 */
package com.allanix;

import android.app.Application;

public class MapApplication extends Application {
    public static int FLAG = 5;

    public static final int MAP = 1;
    public static final int SKIN = 2;
    public static final String FLAVOR = "AllaNix";

    public static enum AppId {
        MCPE,
        BLOCKLAUNCHER;

    }

}
