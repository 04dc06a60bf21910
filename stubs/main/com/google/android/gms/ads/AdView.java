// Stand-in for the AdMob SDK (not served by the registries here): the banner is a plain grey bar
// with the word "Ad" once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.DKGRAY);
        setText("Ad");
    }
}
