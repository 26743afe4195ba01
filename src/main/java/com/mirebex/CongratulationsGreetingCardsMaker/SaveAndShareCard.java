/*
 * Shows a finished greeting card image, whose path arrives in the "photopath" extra, and lets the
 * user save it to the gallery, share it to other apps, buy an in-app item that turns off banner
 * ads, and reach rating, feedback, app-sharing and video-channel links. onCreate decodes the
 * image, restores counters from the "MyPref" preferences and the ad flag from the "payment"
 * preferences, starts the billing connection and wires the buttons. On API 28 and lower, save and
 * share first pass a storage permission check, and pendingAction tells onRequestPermissionsResult
 * which of the two to resume. Each save or share increments rateCount, persisted under "ratekey".
 * When it equals 2 and rateStatus is not 3, returning from the share activity or cancelling the
 * post-save dialog opens the rating dialog. Once billing connects, the three stop-ads controls
 * launch the purchase flow, and onPurchasesUpdated clears the "check" flag that decides whether
 * the banner listener is installed.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveAndShareCard extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Requested together on API 28 and lower before saving or sharing; onRequestPermissionsResult
     * examines only the result for the first entry.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True while banner ads are wanted: read from "check" in the "payment" preferences (default
     * true) in onCreate and onStart, and set false after a completed or already-owned stop-ads
     * purchase.
     */
    Boolean showAds;

    String photoPath;
    String fileName;
    String saveDirectory;
    /**
     * Decoded from photoPath in onCreate; written out by saveBitmapScoped and shareCard, while
     * saveImageToFolder renders the ImageView instead.
     */
    Bitmap cardBitmap;
    ImageView cardImage;
    Button saveButton, shareButton, billingButton, aboutUsButton, createAgainButton;
    /**
     * Last file written by saveImageToFolder, left pointing at the first free name its search
     * found.
     */
    File imageFile;

    Banner adBanner;

    /**
     * appPrefs and secondaryPrefs both open "MyPref", which holds "key" (rating status), "ratekey"
     * (rating counter), "keyanim" and "subscribed"; paymentPrefs opens "payment", which holds the
     * "check" ad flag.
     */
    SharedPreferences appPrefs, paymentPrefs, secondaryPrefs;

    Button adsCrossButton;
    TextView stopAdsText;

    /**
     * Rating status mirrored in "key": 3 after the user picks rate or feedback in the rating
     * dialog, which stops all later prompts; 1 is stored when the prompt is offered; 0 is the
     * default.
     */
    int rateStatus = 0;
    /**
     * Numeric suffix for saved file names; it starts at 0 for each activity instance and
     * saveImageToFolder advances it past names already on disk.
     */
    int imageIndex;
    int animState = 0;
    /**
     * Action to resume after the permission request: 1 means save, 2 means share.
     */
    int pendingAction = 0;
    int saveCount = 0;
    /**
     * Counts saves and shares toward the rating prompt and survives restarts through "ratekey";
     * the prompt fires only at exactly 2, and "later" resets it to 0.
     */
    int rateCount = 0;

    LinearLayout adLayout;


    /**
     * Post-save dialog that cannot be cancelled, so the user must choose: share calls shareCard,
     * whose returning activity result runs the rating check; cancel runs the same check directly
     * before dismissing.
     */
    private void showDownloadDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The custom layout is set after show() so that it replaces the content the AlertDialog
        // installs when it is first shown; findViewById then finds views in that layout.
        dialog.show();
        dialog.setContentView(R.layout.download_share);
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button shareButton = dialog.findViewById(R.id.OkButton);
        Button cancelButton = dialog.findViewById(R.id.CancelButton);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareCard();
                dialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: after a save and a share rateCount is 2 and rateStatus 0, so the prompt
                // opens; a third action makes it 3 and no prompt follows unless "later" resets the
                // count.
                if (rateCount == 2 && rateStatus != 3) {
                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putInt("key", 1);
                    editor.apply();
                    showRateDialog();
                }
                dialog.dismiss();
            }
        });

    }


    /**
     * Counts toward the rating prompt, then opens an output stream: on API 29 and newer through a
     * new MediaStore image row under DCIM/<folderName>, otherwise through a file in the public
     * Pictures/<folderName> directory named with imageIndex. The card is compressed as PNG into
     * whichever stream was opened, and IOException goes to the caller, which logs it.
     */
    private void saveBitmapScoped(Bitmap bitmap, String folderName) throws IOException {
        fileName = "Card";

        rateCount++;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("ratekey", rateCount);
        editor.apply();

        ContentResolver resolver;
        OutputStream imageOutStream;
        resolver = getContentResolver();
        ContentValues values = new ContentValues();

        // From API 29, scoped storage places the image through MediaStore: RELATIVE_PATH selects
        // the folder and the returned content URI provides the stream, so no storage permission is
        // involved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                    fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE,
                    "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    "DCIM/" + folderName);

            Uri imageUri = resolver.insert(MediaStore.Images.Media
                    .EXTERNAL_CONTENT_URI, values);

            imageOutStream = resolver.openOutputStream(imageUri);
        } else {
            String imagesPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                            + File.separator + folderName;

            File storageDirectory = new File(imagesPath);

            // mkdir creates only the last directory level, so the public Pictures directory must
            // already exist.
            if (!storageDirectory.exists())
                storageDirectory.mkdir();

            File file = new File(imagesPath, fileName + imageIndex + ".jpeg");
            saveCount = saveCount + 1;

            imageOutStream = new FileOutputStream(file);
        }
        // Disabling the button limits the current card to one save per visit to this screen;
        // save_d is the drawable shown in that state.
        saveButton.setEnabled(false);
        saveButton.setBackgroundResource(R.drawable.save_d);

        // PNG is lossless, so the quality value 100 is ignored by compress.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
        showDownloadDialog();
        imageOutStream.flush();
        imageOutStream.close();
    }


    /**
     * Builds the billing client with this activity as its purchase listener;
     * enablePendingPurchases is required before build() succeeds. Only a successful setup leads to
     * queryStopAdsDetails, so after a failed setup or a disconnect the stop-ads controls get no
     * purchase handler from this code.
     */
    private void setupBilling() {

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    queryStopAdsDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * Created in setupBilling from onCreate and ended in onDestroy; every purchase and consume
     * call goes through it.
     */
    BillingClient billingClient;

    /**
     * Offered from the video button while "subscribed" is unset; the subscribe choice goes through
     * openYoutubeChannel, which sets the flag, so later taps skip this dialog.
     */
    private void showSubscribeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.youtube_share_dialog);

        dialog.setCancelable(false);
        dialog.setTitle("");
        Button notNowButton = dialog.findViewById(R.id.notNow);
        Button subscribeButton = dialog.findViewById(R.id.subscribeNow);

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openYoutubeChannel();
            }
        });
    }


    /**
     * Consumes the item once its state is PURCHASED, so the same in-app product can be bought
     * again; pending purchases are skipped. On an OK consume response it also stores false under
     * "check" and turns showAds off.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams acknowledgePurchaseParams = builder.build();
            ConsumeResponseListener acknowledgePurchaseResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    Log.i("ContentValues", billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SharedPreferences.Editor editor = paymentPrefs.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        showAds = false;
                    }
                }
            };
            billingClient.consumeAsync(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }


    /**
     * Asks for details of the single in-app product and, when the response is OK with a non-null
     * list, gives the billing button, the ad close button and the stop-ads text the same handler.
     * Each tap launches the purchase flow for the first list entry. Any exception while doing so,
     * including get(0) on an empty list, is caught and ignored, so the tap does nothing.
     */
    public void queryStopAdsDetails() {
        List<String> skuList = new ArrayList<>();

        skuList.add("stop.ads");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null) {

                        billingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view_) {
                                try {
                                    BillingFlowParams purchaseParam;
                                    BillingFlowParams.Builder newBuilder = BillingFlowParams.newBuilder();
                                    newBuilder.setSkuDetails(skuDetailsList.get(0));
                                    purchaseParam = newBuilder.build();

                                    // The response code returned here is discarded; the outcome of
                                    // the flow arrives later in onPurchasesUpdated.
                                    billingClient.launchBillingFlow(SaveAndShareCard.this, purchaseParam).getResponseCode();

                                } catch (Exception e) {

                                }

                            }
                        });

                        adsCrossButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BillingFlowParams purchaseParam;
                                    BillingFlowParams.Builder newBuilder = BillingFlowParams.newBuilder();
                                    newBuilder.setSkuDetails(skuDetailsList.get(0));
                                    purchaseParam = newBuilder.build();

                                    billingClient.launchBillingFlow(SaveAndShareCard.this, purchaseParam).getResponseCode();

                                } catch (Exception e) {

                                }
                            }
                        });

                        stopAdsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    BillingFlowParams purchaseParam;
                                    BillingFlowParams.Builder newBuilder = BillingFlowParams.newBuilder();
                                    newBuilder.setSkuDetails(skuDetailsList.get(0));
                                    purchaseParam = newBuilder.build();

                                    billingClient.launchBillingFlow(SaveAndShareCard.this, purchaseParam).getResponseCode();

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
     * Three-way rating dialog. "Awesome" and "reason" store 3 under "key", so neither rating check
     * fires again, and then open the store page or an email draft. "Later" resets the counter so
     * that two more saves or shares are needed. Any exception while building the dialog is printed
     * rather than thrown.
     */
    public void showRateDialog() {

        try {

            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.rateus);

            dialog.setCancelable(false);

            Button awesome = dialog.findViewById(R.id.bawesome);
            Button reason = dialog.findViewById(R.id.breason);
            Button later = dialog.findViewById(R.id.blater);

            awesome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    rateStatus = 3;

                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putInt("key", rateStatus);
                    editor.apply();

                    // The store link comes from the applink string resource, the same link used
                    // when the app itself is shared.
                    Uri uri = Uri.parse(getResources().getString(R.string.applink));
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                }
            });

            reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    rateStatus = 3;

                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putInt("key", rateStatus);
                    editor.apply();

                    // ACTION_SENDTO with a mailto URI restricts the chooser to email apps; when
                    // none is installed, the ActivityNotFoundException below becomes a toast.
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:")); // only email apps should handle this

                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@cardhelp.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "I did not like your App : " +
                            getResources().getString(R.string.app_name));
                    i.putExtra(Intent.EXTRA_TEXT, "Hey There! \nI downloaded your App " +
                            getResources().getString(R.string.app_name) +
                            " and it doesn’t merit a 5 star rating from me due to following reasons. Please help:");
                    try {
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(SaveAndShareCard.this, "There are no email clients installed.",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });

            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: a count of 2 becomes 0 here and is stored, so the prompt returns
                    // only after the next two saves or shares bring it back to 2.
                    rateCount = 0;

                    appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = appPrefs.edit();
                    editor.putInt("ratekey", rateCount);
                    editor.apply();

                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Save path for older storage: counts toward the rating prompt, creates Pictures/<app_name>/
     * with all missing parents, and captures the ImageView as it is drawn on screen, so the file
     * holds the view's rendering at its displayed size rather than cardBitmap. It writes the first
     * free Image<n>.png, has the media scanner index it so gallery apps list it, then disables
     * save and shows the post-save dialog. It is also reached from onRequestPermissionsResult, and
     * any exception is only printed.
     */
    public void saveImageToFolder() {
        rateCount++;

        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("ratekey", rateCount);
        editor.apply();

        try {

            saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" +
                    getResources().getString(R.string.app_name) + "/";

            File file = new File(saveDirectory);
            if (!file.exists()) {
                file.mkdirs();
            }

            cardImage.setDrawingCacheEnabled(true);
            cardImage.buildDrawingCache();

            // The cache bitmap is copied before caching is turned off, because disabling the cache
            // destroys the bitmap it held.
            Bitmap bitmap = Bitmap.createBitmap(cardImage.getDrawingCache());
            cardImage.setDrawingCacheEnabled(false);

            // Find the first file name not yet taken
            do {
                // Example: with Image0.png and Image1.png on disk and imageIndex 0, the loop tries
                // 0 and 1, stops at Image2.png and leaves imageIndex at 3 for the next save.
                imageFile = new File(file, "Image" + imageIndex + ".png");
                imageIndex++;
            } while (imageFile.exists());

            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG ignores the quality value 80, so the image is stored losslessly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            // Passing null MIME types lets the scanner infer the type from the .png extension; the
            // completion callback only logs the path and the resulting content URI.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.save_d);
            showDownloadDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes cardBitmap to my_images/Card.png in the app-specific external pictures directory,
     * overwriting the previous share, and wraps it in a FileProvider URI. That URI's authority,
     * the package name plus ".provider", must match the provider declared for the app, and its
     * paths must cover this directory. The ACTION_SEND intent grants read access to the receiving
     * app and uses request code 10, so onActivityResult can run the rating check once the user
     * returns.
     */
    public void shareCard() {

        File mediaDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images");
        mediaDir.mkdirs();

        File imageFile = new File(mediaDir, "Card.png");
        boolean written = false;
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            written = cardBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // written stays false when the stream cannot be opened or compress fails; the user then
        // sees a toast, no intent is sent and the rating counter is not advanced.
        if (!written) {
            Toast.makeText(this, "The card could not be shared.", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri imageUri = FileProvider.getUriForFile(SaveAndShareCard.this,
                SaveAndShareCard.this.getApplicationContext().getPackageName() + ".provider", imageFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/png");

        startActivityForResult(intent, 10);

        // The counter is advanced after the share activity is launched but before its result comes
        // back, so the check in onActivityResult already includes this share.
        rateCount++;
        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt("ratekey", rateCount);
        editor.apply();
    }


    /**
     * Explains, using HTML markup in the msg string, that storage access is needed, and sends the
     * user to this app's system settings page, where the permission can be granted by hand.
     */
    public void showPermissionDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.permissiondialog);

        TextView messageText = dialog.findViewById(R.id.permissiontextview);
        Button settingsButton = dialog.findViewById(R.id.permissionButton);

        messageText.setText(Html.fromHtml(getString(R.string.msg)));

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.mirebex.CongratulationsGreetingCardsMaker"));
                startActivity(intent);
                dialog.dismiss();

            }
        });
    }


    /**
     * Stores "subscribed" before opening the channel link, so the next tap on the video button
     * skips the subscribe dialog.
     */
    void openYoutubeChannel() {
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("subscribed", true);
        editor.apply();
        Intent youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/ExampleChannel"));
        startActivity(youtube);
    }


    /**
     * Billing callback for purchase flows started from the stop-ads controls. On OK, any purchase
     * in the PURCHASED state stores false under "check" and clears showAds. The activity then
     * restarts itself with its own intent, so the new instance reads the flag and skips banner
     * setup, and each purchase is passed to acknowledgePurchase. ITEM_ALREADY_OWNED clears the
     * flag without a restart; a user cancel changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ){
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if(purchased && showAds){
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                showAds = false;
            }
            finish();
            startActivity(getIntent());
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    acknowledgePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if(showAds){
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                showAds = false;
            }
        }
    }


    /**
     * Request code 10 marks a return from shareCard's share intent; resultCode is not examined, so
     * any return runs the rating check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // Same check as the cancel button of the post-save dialog: 1 is stored under "key",
            // but only a rate or feedback choice sets 3 and stops future prompts.
            if (rateCount == 2 && rateStatus != 3) {
                appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putInt("key", 1);
                editor.apply();
                showRateDialog();
            }
        }
    }


    /**
     * Initialises the ad SDK with its splash, return ads and automatic interstitials turned off,
     * inflates the layout and starts billing. It then restores rating state and the ad flag,
     * decodes the card into the ImageView and wires every button. The banner listener is installed
     * only while showAds is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init the SDK here
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.save_share);


        setupBilling();

        appPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Restored here so the rating prompt logic carries across launches; both values default to
        // 0.
        rateStatus = appPrefs.getInt("key", 0);
        rateCount = appPrefs.getInt("ratekey", 0);

        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        // Defaults to true, so ads stay on until a purchase writes false.
        showAds = paymentPrefs.getBoolean("check", true);

        billingButton = findViewById(R.id.billing);
        aboutUsButton = findViewById(R.id.aboutus);
        cardImage = findViewById(R.id.image);
        shareButton = findViewById(R.id.share);
        saveButton = findViewById(R.id.save);
        createAgainButton = findViewById(R.id.createAgain);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        cardImage.setAnimation(animation);
        photoPath = getIntent().getStringExtra("photopath");

        cardBitmap = BitmapFactory.decodeFile(photoPath);
        cardImage.setImageBitmap(cardBitmap);

        // pendingAction is set before any permission request so the permission callback knows to
        // share. Only API 28 and lower check the read permission, and the request asks for both
        // storage permissions.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(SaveAndShareCard.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SaveAndShareCard.this, storagePermissions, 1);
                    } else {
                        shareCard();
                    }
                } else {
                    shareCard();
                }
            }
        });

        // On API 28 and lower the inner Q check is false, so saveImageToFolder runs; from API 29
        // saveBitmapScoped writes through MediaStore without a permission check.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(SaveAndShareCard.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SaveAndShareCard.this, storagePermissions, 1);
                    } else {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                saveBitmapScoped(cardBitmap, "Congratulations Greeting Cards Designer");
                            } else {
                                saveImageToFolder();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            saveBitmapScoped(cardBitmap, "Congratulations Greeting Cards Designer");
                        } else {
                            saveImageToFolder();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

        // Stores 1 under "keyanim" through appPrefs, which opens the same "MyPref" file as
        // secondaryPrefs, and then opens SelectFrame to start a new card.
        createAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondaryPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);

                SharedPreferences.Editor editor = appPrefs.edit();
                animState = 1;
                editor.putInt("keyanim", 1);
                editor.apply();
                Intent intent = new Intent(SaveAndShareCard.this, SelectFrame.class);
                startActivity(intent);
            }
        });


        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaveAndShareCard.this, GiftsAndOffers.class);
                startActivity(intent);

            }
        });

        getString(R.string.base64EncodedPublicKey);

        // The ad container starts hidden and is shown only when the banner listener reports a
        // received ad.
        adLayout = findViewById(R.id.AdViewLayout1);
        adLayout.setVisibility(View.GONE);
        adsCrossButton = findViewById(R.id.AdsCross1);
        stopAdsText = findViewById(R.id.StopAdsTextView);


        // When ads are off, no listener is set, so nothing makes adLayout visible.
        if (showAds) {
            adBanner = findViewById(R.id.adView);
            adBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    adBanner.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    adBanner.setVisibility(View.GONE);
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View view) {

                }

                @Override
                public void onClick(View view) {

                }
            });
        }

        // Shares the app name and store link as plain text through ACTION_SEND without a chooser.
        findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                String shareMessage = "Hey, I found this cool app \"" + getResources().getString(R.string.app_name) + "\" on play store.\n"
                        + "Download this FREE app here:\n\n " + getString(R.string.applink);

                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        findViewById(R.id.youtube).setOnClickListener(v -> {
            if (!appPrefs.getBoolean("subscribed", false)) {
                showSubscribeDialog();
            } else {
                openYoutubeChannel();
            }

        });

    }


    /**
     * Drops the ImageView's reference to the card bitmap and ends the billing connection opened in
     * setupBilling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cardImage.setImageBitmap(null);
        billingClient.endConnection();
    }


    /**
     * The request code is not checked, and only the first result (read storage) decides the
     * outcome. On a grant, pendingAction 1 saves through saveImageToFolder and 2 shares. On a
     * denial, the settings dialog appears only when the system reports that no rationale should be
     * shown for the write permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (pendingAction == 1) {
                saveImageToFolder();
            } else if (pendingAction == 2) {
                shareCard();
            }

        } else {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                showPermissionDialog();
        }

    }


    /**
     * Re-reads the ad flag each time the activity becomes visible, so showAds reflects a purchase
     * recorded since onCreate; the banner listener itself is set up only in onCreate.
     */
    @Override
    protected void onStart() {
        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        showAds = paymentPrefs.getBoolean("check", true);
        super.onStart();
    }
}
