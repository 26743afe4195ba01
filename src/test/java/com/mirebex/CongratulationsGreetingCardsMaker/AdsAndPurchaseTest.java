/*
 * Robolectric tests that put each of four card screens into the unpaid state, check that its ad
 * views show, and then feed purchase results straight into its onPurchasesUpdated. The shared
 * "payment" preference "check" is the state under test: true means ads are shown, and a completed
 * purchase must clear it and make the screen restart without ads.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPurchaseTest {

    @Test
    public void selectContentShowsAdsUntilStopAdsIsBought() throws Exception {
        adsUntilPaid(SelectContent.class, true, true);
    }

    @Test
    public void fillDetailsShowsAdsUntilStopAdsIsBought() throws Exception {
        adsUntilPaid(FillDetails.class, true, false);
    }

    @Test
    public void displayCardPreviewShowsAdsUntilStopAdsIsBought() throws Exception {
        adsUntilPaid(DisplayCardPreview.class, false, true);
    }

    @Test
    public void saveAndShareCardShowsAdsUntilStopAdsIsBought() throws Exception {
        adsUntilPaid(SaveAndShareCard.class, false, true);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A "stop.ads" purchase; purchaseState 0 is purchased, 4 pending. */
    private static List<Purchase> purchase(int state) throws Exception {
        return Collections.singletonList(new Purchase(
                "{\"productId\":\"stop.ads\",\"purchaseToken\":\"token\",\"purchaseState\":" + state + "}", "signature"));
    }

    /**
     * commit() writes synchronously, so the flag is already true before setup() runs the screen's
     * onCreate.
     */
    private static <T extends Activity & PurchasesUpdatedListener> T unpaid(Class<T> screen) {
        check().edit().putBoolean("check", true).commit();
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static SharedPreferences check() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("payment", 0);
    }

    /**
     * hasMrec says the screen also shows the adView1 block; pendingKeepsAds is what the check flag
     * must be after a pending purchase, which differs between screens.
     */
    private static <T extends Activity & PurchasesUpdatedListener> void adsUntilPaid(
            Class<T> type, boolean hasMrec, boolean pendingKeepsAds) throws Exception {
        // The stand-in banner reports a received ad for each load: a listener that loads again
        // on each received ad never returns from setup.
        T screen = unpaid(type);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AdViewLayout1).getVisibility());
        if (hasMrec) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adView1).getVisibility());
        }
        // No store answers here (setup code 3), so the buy buttons get no listener.
        assertFalse(screen.findViewById(R.id.AdsCross1).hasOnClickListeners());
        assertFalse(screen.findViewById(R.id.StopAdsTextView).hasOnClickListeners());

        // Code 1 is the billing library's user-cancelled response: the flag stays true and the
        // screen stays open.
        screen.onPurchasesUpdated(result(1), null);
        assertTrue(check().getBoolean("check", false));
        assertFalse(screen.isFinishing());

        // Code 0 with a purchase in state 4 (pending); FillDetails clears the flag here while the
        // other three keep it.
        screen.onPurchasesUpdated(result(0), purchase(4));
        assertEquals(pendingKeepsAds, check().getBoolean("check", false));

        // A fresh unpaid screen, since the pending step may have cleared the flag; code 7, item
        // already owned, must clear it without closing the screen.
        screen = unpaid(type);
        screen.onPurchasesUpdated(result(7), null);
        assertFalse(check().getBoolean("check", true));
        assertFalse(screen.isFinishing());

        screen = unpaid(type);
        screen.onPurchasesUpdated(result(0), purchase(0));
        // Idling the main looper runs the work the purchase posted, after which the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check().getBoolean("check", true));
        assertTrue(screen.isFinishing());
        // Screens.next picks up the activity the finishing screen started, of the same class,
        // which now hides the banner layout.
        T paid = Screens.next(screen, type);
        assertEquals(View.GONE, paid.findViewById(R.id.AdViewLayout1).getVisibility());
        if (type == FillDetails.class) {
            assertEquals(View.GONE, paid.findViewById(R.id.adView1).getVisibility());
        }
    }
}
