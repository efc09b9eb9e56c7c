/*
 * Stand-in for the ad network, which is not rebuilt here: it loads no ad and leaves the ad area
 * empty.
 */
package com.SymeVik.apps;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
