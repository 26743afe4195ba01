// Stand-in for the StartApp ad SDK, which no package registry serves. It shows a plain
// placeholder ad (a solid block with the word "Ad"). Each load reports a received ad to the
// listener: once attached to a window with a listener set, it loads once by itself, and again on
// each loadAd call. No ad is fetched.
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
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && !delivered) {
            delivered = true;
            loadAd();
        }
    }
}
