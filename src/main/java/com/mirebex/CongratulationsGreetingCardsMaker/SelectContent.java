/*
 * Shows a screen where the user picks a greeting title and message from two string-array
 * resources, edits them, and passes them on to the details screen. Next buttons advance through
 * the arrays with wrap-around, and previous buttons pop texts from shared history stacks. The same
 * screen sells a one-time "stop.ads" item through the Play Billing library. The "check" flag in
 * the "payment" preferences decides whether StartApp banner and Mrec ads are set up in onCreate. A
 * successful purchase clears that flag and restarts the activity so it rebuilds without ads.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own PurchasesUpdatedListener, so results of any billing flow launched from its views
 * arrive in onPurchasesUpdated.
 */
public class SelectContent extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Positions in titles and contents of the text most recently loaded by a next button; previous
     * buttons do not change them.
     */
    int titleIndex = 0;
    int contentIndex = 0;
    /**
     * Loaded in onCreate from "text" in the "Key1" preferences, falling back to its own initial
     * value of 0.
     */
    int savedTextIndex;

    Button nextContentButton, prevContentButton, fillDetailsButton, backButton, nextTitleButton, prevTitleButton, adsCrossButton, billingButton;
    TextView stopAdsText;
    ImageButton aboutUsButton;
    EditText titleEditText, contentEditText;
    String[] titles, contents;

    /**
     * Static stacks of texts replaced by the next buttons, so they outlive a single instance until
     * onDestroy clears them; the last element is the most recent.
     */
    static ArrayList<String> titleHistory = new ArrayList<>();
    static ArrayList<String> contentHistory = new ArrayList<>();

    static String currentTitle, currentContent;

    SharedPreferences prefs, paymentPrefs;
    LinearLayout titleLayout, contentLayout;

    LinearLayout adLayout;
    Banner bannerAd;
    Mrec mrecAd;
    /**
     * True while ads should be shown; it mirrors the "check" preference, which defaults to true
     * until a purchase writes false.
     */
    Boolean showAds;
    BillingClient billingClient;

    /**
     * Builds the client with pending purchases enabled and this activity as listener, then
     * connects asynchronously; only a setup response code of 0 (OK) goes on to query the product.
     * Nothing is done on disconnect, so no reconnection is attempted.
     */
    private void setupBilling() {

        BillingClient.Builder params = BillingClient.newBuilder(this);
        params.enablePendingPurchases();
        params.setListener(this);
        billingClient = params.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {


            }
        });

    }

    /**
     * Only purchases in state 1 (PURCHASED) are consumed. A successful consume (code 0) writes
     * check=false and turns ads off, so the ad flag is cleared even when onPurchasesUpdated has
     * not done it already.
     */
    void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams.Builder params0 = ConsumeParams.newBuilder();
            params0.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams consumeParams = params0.build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String str) {
                    Log.i("ContentValues", billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == 0) {
                        SharedPreferences.Editor editor = paymentPrefs.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        showAds = false;
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Asks for details of the single in-app item "stop.ads". Until an OK response arrives, the
     * three purchase views get no click handler from this code.
     */
    public void queryProductDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetailsList) {

                if (billingResult.getResponseCode() == 0) {
                    if (productDetailsList != null) {
                        // Each handler launches the billing flow with the first returned product.
                        // If the returned list is empty, get(0) throws, the catch swallows it, and
                        // the tap does nothing. The launch result is read but not acted on; the
                        // real outcome comes back through onPurchasesUpdated.
                        billingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BillingFlowParams.Builder purchaseParam = BillingFlowParams.newBuilder();
                                    purchaseParam.setSkuDetails(productDetailsList.get(0));
                                    BillingFlowParams flowParam = purchaseParam.build();
                                    BillingResult billingResult0 = billingClient.launchBillingFlow(SelectContent.this, flowParam);
                                    billingResult0.getResponseCode();
                                } catch (Exception e) {

                                }
                            }
                        });

                        // Same purchase launch as the billing button, attached to the cross shown
                        // over the ad area.
                        adsCrossButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BillingFlowParams.Builder purchaseParam = BillingFlowParams.newBuilder();
                                    purchaseParam.setSkuDetails(productDetailsList.get(0));
                                    BillingFlowParams flowParam = purchaseParam.build();
                                    BillingResult billingResult0 = billingClient.launchBillingFlow(SelectContent.this, flowParam);
                                    billingResult0.getResponseCode();
                                } catch (Exception e) {

                                }

                            }
                        });

                        // Same purchase launch again, for the "stop ads" text.
                        stopAdsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BillingFlowParams.Builder purchaseParam = BillingFlowParams.newBuilder();
                                    purchaseParam.setSkuDetails(productDetailsList.get(0));
                                    BillingFlowParams flowParam = purchaseParam.build();
                                    BillingResult billingResult0 = billingClient.launchBillingFlow(SelectContent.this, flowParam);
                                    billingResult0.getResponseCode();
                                } catch (Exception e) {

                                }
                            }
                        });
                    }

                }
            }
        });
    }


    /**
     * Makes an endless pulse on the about-us button by alternating two one-second animations, each
     * starting the other when it ends. The scale goes from 100% to 108% and back. Because no pivot
     * is given, the view scales from its top-left corner.
     */
    public void startPulseAnimation() {


        final ScaleAnimation growAnim = new ScaleAnimation(1f, 1.08f, 1f, 1.08f);

        final ScaleAnimation shrinkAnim = new ScaleAnimation(1.08f, 1f, 1.08f, 1f);

        growAnim.setDuration(1000);
        shrinkAnim.setDuration(1000);
        aboutUsButton.setAnimation(growAnim);
        growAnim.start();

        growAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                aboutUsButton.setAnimation(shrinkAnim);
                shrinkAnim.start();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                aboutUsButton.setAnimation(growAnim);
                growAnim.start();


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * For code 0 (OK), any purchase in state 1 marks the item as bought. If ads are still on,
     * check=false is written. The activity then finishes and relaunches with its own intent, so
     * the new instance reads the flag in onCreate and skips the ad setup. Each purchase in the
     * list is then handed to handlePurchase, which consumes it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        if (billingResult.getResponseCode() == 0) {

            boolean purchased = false;
            if (list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == 1) {
                        purchased = true;
                    }
                }
            }

            if (purchased && showAds) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                showAds = false;
            }

            this.finish();
            this.startActivity(this.getIntent());

            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 7) {
            // Item already owned: stop showing ads
            if (showAds) {
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                showAds = false;
            }
        }
    }

    /**
     * Initialises the ad SDK with return ads, the splash and auto interstitials switched off
     * before the layout is inflated. It then wires billing, reads the ad flag, and sets up the
     * text pickers and navigation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        setContentView(R.layout.select_content);

        // Billing setup finishes asynchronously; the product query it triggers later attaches
        // listeners to billingButton, adsCrossButton and stopAdsText.
        setupBilling();
        billingButton = findViewById(R.id.billing);

        fillDetailsButton = findViewById(R.id.button);
        backButton = findViewById(R.id.back);
        aboutUsButton = findViewById(R.id.aboutus);
        titleEditText = findViewById(R.id.etTitle);
        contentEditText = findViewById(R.id.etContent);

        prevContentButton = findViewById(R.id.prev);
        nextContentButton = findViewById(R.id.next);
        nextTitleButton = findViewById(R.id.titleNext);
        prevTitleButton = findViewById(R.id.titlePrev);

        titleLayout = findViewById(R.id.linearLyoutTitle);
        contentLayout = findViewById(R.id.linearLyoutContent);

        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.getInt("key", 0);

        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        showAds = paymentPrefs.getBoolean("check", true);

        startPulseAnimation();

        adLayout = findViewById(R.id.AdViewLayout1);
        // The ad container starts hidden and is shown only after the banner actually receives an
        // ad.
        adLayout.setVisibility(View.GONE);
        adsCrossButton = findViewById(R.id.AdsCross1);
        stopAdsText = findViewById(R.id.StopAdsTextView);

        // Ad listeners are attached only when ads are on. Changing the flag later, in onStart or
        // after a consume, does not detach them; only the restart after a purchase rebuilds the
        // screen without them.
        if (showAds) {
            bannerAd = findViewById(R.id.adView);
            mrecAd = findViewById(R.id.adView1);

            // Received banners show both the banner and its container, including the cross button;
            // failures hide both so no empty frame remains.
            bannerAd.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    bannerAd.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    bannerAd.setVisibility(View.GONE);
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                }
            });

            // The Mrec toggles only its own visibility, independently of the banner container.
            mrecAd.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    mrecAd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    mrecAd.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                }
            });
        }

        Resources res = getResources();

        // This local preferences object shadows the prefs field for the rest of onCreate.
        SharedPreferences prefs = getSharedPreferences("Key1", MODE_PRIVATE);
        savedTextIndex = prefs.getInt("text", savedTextIndex);


        titles = res.getStringArray(R.array.Title);
        contents = res.getStringArray(R.array.Content);

        titleLayout.setBackgroundResource(R.drawable.repeat_linear_pattern);
        contentLayout.setBackgroundResource(R.drawable.repeat_linear_pattern);
        // Both fields start from index 0 of their arrays, matching the initial titleIndex and
        // contentIndex.
        titleEditText.setText(titles[titleIndex]);
        contentEditText.setText(contents[titleIndex]);

        // Pushes the text currently in the field, including any user edits, onto titleHistory
        // before advancing. The index wraps to 0 past the end: with 5 titles, index 4 becomes 5,
        // then 0.
        nextTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEditText = findViewById(R.id.etTitle);
                currentTitle = titleEditText.getText().toString();
                titleHistory.add(titleEditText.getText().toString());
                titleIndex += 1;
                if (titleIndex >= titles.length) {
                    titleIndex = 0;
                }
                titleEditText.setText(titles[titleIndex]);
            }

        });

        // Pops the last history entry back into the field without touching titleIndex. Starting at
        // titles[0], two next taps show titles[2] and two previous taps return to titles[0]; a
        // further next then shows titles[3], since the index stayed at 2.
        prevTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int size = titleHistory.size();
                    if (size != 0) {
                        currentTitle = titleHistory.get(size - 1);
                        titleEditText.setText(currentTitle);
                        titleHistory.remove(size - 1);
                        size -= 1;
                        if (size == 0)
                            prevTitleButton.setVisibility(View.VISIBLE);
                    } else {
                        prevTitleButton.setVisibility(View.VISIBLE);
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

            }
        });

        // Same push-and-advance as the title picker, using contentIndex over the contents array.
        nextContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEditText = findViewById(R.id.etContent);
                currentContent = contentEditText.getText().toString();
                contentHistory.add(contentEditText.getText().toString());
                contentIndex += 1;
                if (contentIndex >= contents.length) {
                    contentIndex = 0;
                }
                contentEditText.setText(contents[contentIndex]);
            }
        });

        // Pops contentHistory like the title version and leaves contentIndex where the next button
        // left it.
        prevContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    int size = contentHistory.size();
                    if (size != 0) {
                        currentContent = contentHistory.get(size - 1);
                        contentEditText.setText(currentContent);
                        contentHistory.remove(size - 1);
                        size -= 1;
                        if (size == 0)
                            prevContentButton.setVisibility(View.VISIBLE);
                    } else {
                        prevContentButton.setVisibility(View.VISIBLE);
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

            }
        });

        // Stores the edited texts as "title" and "content" in the "Key" preferences before opening
        // FillDetails. The asynchronous apply() still makes the values visible to later reads in
        // the same process.
        fillDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs2 = getSharedPreferences("Key", MODE_PRIVATE);
                SharedPreferences.Editor titleEditor = prefs2.edit();
                titleEditor.putString("title", titleEditText.getText().toString());
                titleEditor.putString("content", contentEditText.getText().toString());
                titleEditor.apply();
                Intent intent = new Intent(SelectContent.this, FillDetails.class);
                startActivity(intent);
            }
        });

        // Only finishes this activity; history stays in the static lists until onDestroy clears
        // them.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectContent.this, GiftsAndOffers.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Clears the static histories so the next instance starts with empty back stacks, and closes
     * the billing connection opened in setupBilling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleHistory.clear();
        contentHistory.clear();
        billingClient.endConnection();
    }


    /**
     * Rereads the ad flag each time the screen becomes visible, for example when returning from
     * FillDetails. Ad views already configured in onCreate are left as they are.
     */
    @Override
    protected void onStart() {

        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        showAds = paymentPrefs.getBoolean("check", true);
        super.onStart();
    }
}
