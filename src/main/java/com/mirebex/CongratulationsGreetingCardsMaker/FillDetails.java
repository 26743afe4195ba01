/*
 * Activity where the user enters sender, recipient, venue, date and time for a greeting card,
 * saves them to the "Key" preferences and opens the card preview. The date and time fields open
 * picker dialogs instead of taking typed input, and a stored index picks the form's background
 * pattern. Ads from the StartApp SDK are set up only while the "check" flag in the "payment"
 * preferences is true. setupBilling connects the Play Billing client, queries the "stop.ads" item
 * and lets three views launch its purchase. onPurchasesUpdated and consumePurchase clear that flag
 * on success, and the activity restarts so its layout is rebuilt with the new flag.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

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
import java.util.Calendar;
import java.util.List;

public class FillDetails extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    CardView cardView;
    Button nextButton, backButton, clearButton;
    EditText nameField, recipientField, venueField, dateField, timeField;
    ImageButton aboutUsButton;
    Button emailButton, buyNowButton, contactButton;
    /**
     * Background pattern number read from the "Key1" preferences in onCreate; only 1 to 5 change
     * the layout.
     */
    int backgroundIndex;
    /**
     * myPrefs is opened but only read once; paymentPrefs holds the "check" flag that decides
     * whether ads are shown.
     */
    SharedPreferences myPrefs, paymentPrefs;
    /**
     * Cached copy of the "check" flag; the purchase callbacks use it to write false only while ads
     * are still on.
     */
    Boolean showAds;
    String appName;
    /**
     * Built and connected in setupBilling and released in onDestroy; the purchase flows and
     * consumption all go through this one client.
     */
    BillingClient billingClient;
    Banner bannerAd;
    Mrec mrecAd;
    Button billingButton, adsCrossButton;
    TextView stopAdsTextView;
    LinearLayout fillLayout, adLayout, advertisementLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before setContentView, ahead of the Banner and Mrec views that
        // the layout inflates.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Return ads, the splash ad and automatic interstitials are turned off, so the banner and
        // MREC views are the only ad placements on this screen.
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.fill_details);
        // Billing starts connecting before the views below are looked up; the product query that
        // gives the purchase views their listeners runs only in a later callback.
        setupBilling();
        appName = getString(R.string.app_name);
        getResources().getString(R.string.applink);
        myPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        myPrefs.getInt("key", 0);
        // "check" stays true until the stop-ads purchase has been made
        paymentPrefs = getSharedPreferences("payment", 0);
        // A missing key counts as true, so a fresh install shows ads until a purchase writes
        // false.
        showAds = Boolean.valueOf(paymentPrefs.getBoolean("check", true));
        billingButton = findViewById(R.id.billing);
        aboutUsButton = findViewById(R.id.aboutus);
        nameField = findViewById(R.id.name);
        recipientField = findViewById(R.id.recipient);
        venueField = findViewById(R.id.venue);
        dateField = findViewById(R.id.datet);
        timeField = findViewById(R.id.time);
        clearButton = findViewById(R.id.clear);
        nextButton = findViewById(R.id.next);
        backButton = findViewById(R.id.back);
        cardView = findViewById(R.id.card_view1);
        emailButton = findViewById(R.id.buttonEmail);
        buyNowButton = findViewById(R.id.buttonBuyNow);
        contactButton = findViewById(R.id.buttonContact);
        advertisementLayout = findViewById(R.id.AdvertismentLayout);
        fillLayout = findViewById(R.id.linearFill);
        // Only these three buttons use the activity's own onClick; the other buttons get anonymous
        // listeners further down.
        emailButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        // One font from the assets folder is shared by all five input fields.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fill_details.ttf");
        nameField.setTypeface(tf);
        recipientField.setTypeface(tf);
        venueField.setTypeface(tf);
        dateField.setTypeface(tf);
        timeField.setTypeface(tf);
        adLayout = findViewById(R.id.AdViewLayout1);
        // The banner container starts hidden and appears only when the banner listener reports a
        // received ad.
        adLayout.setVisibility(View.GONE);
        adsCrossButton = findViewById(R.id.AdsCross1);
        stopAdsTextView = findViewById(R.id.StopAdsTextView);
        bannerAd = findViewById(R.id.adView);
        mrecAd = findViewById(R.id.adView1);
        // With ads turned off the MREC is hidden at once and no ad listeners are attached.
        if (!showAds.booleanValue()) {
            mrecAd.setVisibility(View.GONE);
        }
        if (showAds.booleanValue()) {
            // The banner and its container are shown or hidden together, so no empty strip remains
            // when loading fails.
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
            // The MREC has no separate container, so only its own visibility follows the load
            // result.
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
        // Both branches hide the advertisement layout and the about-us button, whatever the flag
        // is.
        if (showAds.booleanValue()) {
            advertisementLayout.setVisibility(View.GONE);
            aboutUsButton.setVisibility(View.GONE);
        } else {
            advertisementLayout.setVisibility(View.GONE);
            aboutUsButton.setVisibility(View.GONE);
        }
        // backgroundIndex is still 0 here, so a missing key gives 0 and no branch below matches,
        // leaving the layout's own background.
        backgroundIndex = getSharedPreferences("Key1", MODE_PRIVATE).getInt("text", backgroundIndex);
        if (backgroundIndex == 1) {
            fillLayout.setBackgroundResource(R.drawable.repeat_linear_pattern);
        } else if (backgroundIndex == 2) {
            fillLayout.setBackgroundResource(R.drawable.rep_pt2);
        } else if (backgroundIndex == 3) {
            fillLayout.setBackgroundResource(R.drawable.rep_pt3);
        } else if (backgroundIndex == 4) {
            fillLayout.setBackgroundResource(R.drawable.rep_pt4);
        } else if (backgroundIndex == 5) {
            fillLayout.setBackgroundResource(R.drawable.rep_pt5);
        }
        // The preview screen receives nothing through the intent; the five texts travel only
        // through the "Key" preferences.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("Key", MODE_PRIVATE).edit();
                editor.putString("name", nameField.getText().toString());
                editor.putString("recipient", recipientField.getText().toString());
                editor.putString("venue", venueField.getText().toString());
                editor.putString("date", dateField.getText().toString());
                editor.putString("time", timeField.getText().toString());
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so a read in the same process right after this line sees the new
                // values.
                editor.apply();
                startActivity(new Intent(FillDetails.this, DisplayCardPreview.class));
            }
        });
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the first tap the field no longer takes focus, so it cannot be typed into
                // and later taps go straight to the picker.
                dateField.setFocusable(false);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dateField.getWindowToken(), 0);
                // The dialog opens on today's date, taken from the device calendar.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(FillDetails.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0. For example, day 5 of the third month arrives
                        // as monthOfYear 2 and is written as "5/3/" followed by the year, with no
                        // zero padding.
                        dateField.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
            }
        });
        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeField.setFocusable(false);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(timeField.getWindowToken(), 0);
                // The dialog starts at the current hour and minute; the final true argument
                // selects 24-hour mode.
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timePickerDialog = new TimePickerDialog(FillDetails.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Both parts are padded to two digits, so hour 9 and minute 5 become
                        // "09:05".
                        timeField.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });
        // This clears only the visible fields; values already saved in the "Key" preferences stay
        // until Next saves again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameField.setText("");
                recipientField.setText("");
                venueField.setText("");
                dateField.setText("");
                timeField.setText("");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FillDetails.this, GiftsAndOffers.class));
            }
        });
    }

    @Override
    protected void onStart() {
        // Rereads the flag each time the activity becomes visible, so the field matches changes
        // saved elsewhere. Views already laid out by onCreate are not updated here.
        paymentPrefs = getSharedPreferences("payment", 0);
        showAds = Boolean.valueOf(this.paymentPrefs.getBoolean("check", true));
        super.onStart();
    }

    /**
     * Pending purchases must be enabled before build(). The activity is the purchases listener, so
     * results of every billing flow come back to onPurchasesUpdated.
     */
    private void setupBilling() {
        BillingClient.Builder billingClient1 = BillingClient.newBuilder(this);
        billingClient1.enablePendingPurchases();
        billingClient1.setListener(this);
        this.billingClient = billingClient1.build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product is queried only when setup returns 0, the billing library's OK code.
                // After a failed setup or a disconnect, the purchase views get no click listener
                // from this code.
                if (billingResult.getResponseCode() == 0) {
                    FillDetails.this.queryStopAdsProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Consuming the completed purchase lets the "stop.ads" item be bought again. The ads-off state
     * is then kept only in the local "check" preference, which the success callback sets to false.
     */
    void consumePurchase(Purchase purchase) {
        // purchase state 1 means the purchase is completed
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams build = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeResponseListener listener2 = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    // The debug message is logged for every consume result, successful or not.
                    Log.i("ContentValues", billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == 0) {
                        SharedPreferences.Editor editor1 = paymentPrefs.edit();
                        editor1.putBoolean("check", false);
                        editor1.apply();
                        showAds = Boolean.valueOf(false);
                    }
                }
            };
            this.billingClient.consumeAsync(build, listener2);
        }
    }

    /**
     * The query asks only for the "stop.ads" in-app item. On success it attaches the same purchase
     * launcher to the billing button, the ads cross button and the stop-ads text.
     */
    public void queryStopAdsProduct() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                // A null list is skipped. An empty list still attaches the listeners, but then
                // get(0) throws when tapped, the catch swallows it and the tap does nothing.
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    billingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) skuDetailsList.get(0)).build();
                                // The returned response code is not used; the outcome of the flow
                                // arrives later in onPurchasesUpdated.
                                billingClient.launchBillingFlow(FillDetails.this, params).getResponseCode();
                            } catch (Exception ex) {
                            }
                        }
                    });
                    adsCrossButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) skuDetailsList.get(0)).build();
                                billingClient.launchBillingFlow(FillDetails.this, params).getResponseCode();
                            } catch (Exception ex) {
                            }
                        }
                    });
                    stopAdsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) skuDetailsList.get(0)).build();
                                billingClient.launchBillingFlow(FillDetails.this, params).getResponseCode();
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // On success the flag is written only if ads are still on. The activity then finishes and
        // restarts itself with the same intent, so onCreate runs again and reads the stored false.
        if (billingResult.getResponseCode() == 0) {
            if (showAds.booleanValue()) {
                SharedPreferences.Editor editor1 = paymentPrefs.edit();
                editor1.putBoolean("check", false);
                editor1.apply();
                showAds = Boolean.valueOf(false);
            }
            finish();
            startActivity(getIntent());
            // Consumption starts after finish() and runs asynchronously; its callback writes the
            // same false flag again if consumption succeeds.
            for (Purchase purchase : list) {
                consumePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() != 1 && billingResult.getResponseCode() == 7 && showAds.booleanValue()) {
            // 7: the item is already owned
            SharedPreferences.Editor editor2 = paymentPrefs.edit();
            editor2.putBoolean("check", false);
            editor2.apply();
            showAds = Boolean.valueOf(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id for the three buttons registered with this listener in
        // onCreate; any other id just returns.
        switch (v.getId()) {
            case R.id.buttonBuyNow:
                try {
                    // Opens a product web page in whatever app handles ACTION_VIEW; with no such
                    // app, startActivity throws and a toast is shown instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.acmetext.example/bulk-sms/order-bulk-sms-software-android-mobilephone.html")));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "There is no browser installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.buttonContact:
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // recipient, the subject with the app name, and the greeting body come from the
                // extras.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@acmetext.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry from App: " + appName);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear acmetext.example Team\nI read about Acme Text Sender from " + appName + " and I have following Query:");
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    return;
                } catch (ActivityNotFoundException e2) {
                    // Shown when no app can take the mailto intent, so the tap never crashes the
                    // screen.
                    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.buttonEmail:
                // ACTION_SEND with the message/rfc822 type targets apps that handle email. The
                // recipient extra is an empty string, so the user fills in the address in the
                // chosen app.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, "");
                i.putExtra(Intent.EXTRA_SUBJECT, "How to send SMS using Acme Text Sender");
                // The body is a fixed, ready-to-send product description that the user can edit
                // before sending.
                i.putExtra(Intent.EXTRA_TEXT, "Acme Text Sender works the same way as you are sending messages from your Phone. You can send messages to any type of mobile device. Software can be used from anywhere and you can send messages to any location.\n \nAcme Text Sender also support Excel (XLS, XLSX) import, text file import, copy-paste as well as manual input for mobile Numbers and SMS Texts data entry. Besides this software also has many excel based advanced features. You can use dynamic SMS feature of Acme Text Sender that picks names and other personalized details automatically from your excel and sends personalized SMS to each recipients.\n \nSoftware is available for Windows as well as for Mac based computers. Here are the steps for sending SMS using Acme Text Sender:\n \n1.       Download Acme Text Sender in your computer,\n2.       Connect your mobile Device using USB Cable,\n3.       Run Acme Text Sender and select your mobile Device,\n4.       Enter Mobile numbers from Excel or TEXT File or Copy Paste or Manually and Send SMS.\n \nProduct’s Price written on website is one time charge. Once installed, software never expires. You can order Acme Text Sender from following website:\n \nhttp://www.acmetext.example\n \nYou can choose any transaction currency on order form. Once your transaction is completed, you'll get FULL version download link instantly. You can find all Payment option on order from.\n \nIf you require any further assistance, please feel free to Support team at: support@acmetext.example\n \nRegards");
                // Unlike the other two cases, this startActivity call has no
                // ActivityNotFoundException handler around it.
                startActivity(Intent.createChooser(i, "send mail"));
                return;
            default:
                return;
        }
    }
}
