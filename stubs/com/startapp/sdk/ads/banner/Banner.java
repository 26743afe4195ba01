// Stand-in for the StartApp ad SDK, which no package registry serves. It shows a plain
// placeholder ad (a solid block with the word "Ad") and, once attached to a window with a
// listener set, reports one received ad. No ad is fetched.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {

    private BannerListener listener;
    private boolean delivered;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !delivered) {
            delivered = true;
            listener.onReceiveAd(this);
        }
    }
}
