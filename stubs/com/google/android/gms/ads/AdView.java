/*
 * Stand-in for Google's ad service, which can't be had here: a banner view that stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad ever loads. */
    public void loadAd(AdRequest request) {
    }
}
