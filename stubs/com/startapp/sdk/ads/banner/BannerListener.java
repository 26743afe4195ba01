// Stand-in for the StartApp ad SDK, which no package registry serves: the banner callbacks that
// the activities implement.
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onImpression(View view);

    void onClick(View view);
}
