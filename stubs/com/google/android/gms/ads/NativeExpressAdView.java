// Stand-in for the ad service's NativeExpressAdView: no real ad SDK is used and no ad is fetched.
// A layout can hold it, and loadAd shows a placeholder text in the ad slot.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Test ad");
    }
}
