// Stand-in for the StartApp ad SDK, which no package registry serves: the larger placeholder ad,
// behaving as Banner does.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;

public class Mrec extends Banner {

    public Mrec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
