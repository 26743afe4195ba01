/*
 * Shows a greeting card built from the strings and background index in the "Key" preferences, and
 * lets the user drag, resize, recolor and change the font of its texts. The user can also swap the
 * background for a camera or gallery photo and save the whole card as a PNG, which is handed to
 * SaveAndShareCard. onCreate fills the card and wires the controls. On older Android versions,
 * photo and save actions first request storage permission, and pendingPermissionAction tells
 * onRequestPermissionsResult which of the two to resume after a grant. Photos come back through
 * onActivityResult, where they are rotated by EXIF orientation and shrunk by scaleForDisplay. A
 * Play Billing client sells the "stop.ads" product, and its handlers clear the "check" flag in the
 * "payment" preferences, which decides whether the banner is set up.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own touch listener for dragging and as the billing client's purchase listener, so
 * both kinds of callback land in this instance and share its fields.
 */
public class DisplayCardPreview extends Activity implements View.OnTouchListener, PurchasesUpdatedListener {
    String content;
    Button adsCrossButton;
    BillingClient billingClient;
    /**
     * True while no ad-removal purchase is recorded. It is read with a default of true in onCreate
     * and again in onStart, and the purchase handlers set it to false together with the stored
     * value.
     */
    Boolean paymentChecked;
    SharedPreferences paymentPrefs;
    RelativeLayout cardLayout;
    Button closeButton;
    LinearLayout adLayout;
    ImageButton aboutUsButton;
    String name;
    TextView stopAdsText;
    /**
     * Index of the built-in card background read from the "Key" preferences. Its initial 0 serves
     * as the default there, and 0 falls through to card_1.
     */
    int imageIndex = 0;
    SharedPreferences myPrefs;
    /**
     * Holds the camera output file until its result arrives, kept in the saved instance state in
     * case the process is killed meanwhile. saveCardImage later overwrites it with the saved
     * card's path.
     */
    String photoPath;
    /**
     * Fed only from onTouchEvent, so a pinch reaches it only when no draggable view consumed the
     * touch.
     */
    ScaleGestureDetector scaleDetector;
    /**
     * Offset from the finger's raw screen position to the dragged view's position, set on
     * ACTION_DOWN and reused on each ACTION_MOVE. The draggable views share it, so a new
     * touch-down on any of them replaces it.
     */
    float touchOffsetX;
    float touchOffsetY;
    Banner adBanner;
    /**
     * Kept as a field so the option listeners created inside the click handler can dismiss the
     * dialog they belong to. Each opening replaces the previous reference.
     */
    AlertDialog fontDialog;
    String recipient;
    String date, time;
    String venue, title;
    Button saveButton, colorButton, fontButton, plusButton, minusButton, galleryButton, hintButton;
    LinearLayout linearLayoutThree, linearLayoutSix, mainLayout, linearLayoutL,timeLayout, venueLayout;
    /**
     * Kept as fields for the same reason as fontDialog: the inner listeners dismiss the dialog
     * through these references, and each tap creates a new dialog.
     */
    AlertDialog colorDialog, hintDialog;
    /**
     * The thirteen text views of the card. The pinch and plus/minus handlers resize twelve of
     * them, every one except commaText.
     */
    TextView contentText, nameText, dearText, fromText, dateText, timeText, titleText, venueText, recipientText, timeLabelText, dateLabelText, venueLabelText, commaText;

    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult reads only
     * the first result, which is the read permission.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    int pendingPermissionAction = 0; // 0=none, 1=image picker, 2=save

    /**
     * Drops the card background so the view no longer holds a possibly large camera or gallery
     * bitmap once the activity is destroyed, and ends the billing connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cardLayout.setBackgroundResource(0);
        cardLayout.setBackground(null);
        // Ends the connection opened by setupBilling, which runs once per onCreate.
        billingClient.endConnection();

    }

    /**
     * Rereads the ad flag on every start, so a value stored while another screen was in front is
     * seen by the purchase handlers. It does not touch the banner, which only onCreate sets up.
     */
    @Override
    protected void onStart() {
        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        paymentChecked = paymentPrefs.getBoolean("check", true);
        super.onStart();
    }

    /**
     * Every storage request on this screen uses request code 1, so the code is not checked here,
     * and pendingPermissionAction picks the action to resume. Only the first grant result is
     * examined.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingPermissionAction == 1) {
                showImageSourceDialog(); // choose camera or gallery after permission granted
            } else if (pendingPermissionAction == 2) {
                saveCardImage(); // save the card image
            }
        } else {
            // After a denial, a false rationale answer means the system will no longer show its
            // own prompt, usually because the user chose not to be asked again, so the user is
            // pointed to the settings page. When the rationale is true nothing happens, and the
            // next tap asks again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Shows a custom dialog whose button opens this app's system details page, where storage
     * permission can be granted by hand.
     */
    public void showPermissionDialog() {
        AlertDialog gotoSetting = new AlertDialog.Builder(this).create();
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown and would replace a view set earlier. The findViewById lookups below depend
        // on the custom layout already being in place.
        gotoSetting.show();

        gotoSetting.setContentView(R.layout.permissiondialog);
        
        TextView text = gotoSetting.findViewById(R.id.permissiontextview);
        Button gotoSettingButton = gotoSetting.findViewById(R.id.permissionButton);
        text.setText(Html.fromHtml(getString(R.string.msg)));
        gotoSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package URI is written out as a literal rather than taken from
                // getPackageName(), so it has to equal the application id for the right settings
                // page to open.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.mirebex.CongratulationsGreetingCardsMaker")));
                gotoSetting.dismiss();
            }
        });
    }

    // Drags the touched view along with the finger
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Worked example: a view at x=100 touched at rawX=250 stores -150. When the finger
                // reaches 300, the move case puts the view at 300-150=150, keeping the grab point
                // under the finger. Raw coordinates are used because they stay fixed on screen
                // while the view itself moves.
                touchOffsetX = view.getX() - motionEvent.getRawX();
                touchOffsetY = view.getY() - motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // animate() with zero duration moves the view at once. x and y are the view's
                // position inside its parent, so the new place also shows in the bitmap
                // captureView renders when saving.
                view.animate().x(motionEvent.getRawX() + touchOffsetX).y(motionEvent.getRawY() + touchOffsetY).setDuration(0).start();
                break;
            // Up, cancel and other actions return false. Returning true for the down event is what
            // makes the view receive the move events that follow.
            default:
                return false;
        }
        return true;
    }

    /**
     * The activity gets only touches that no view consumed, for example on the card background,
     * and hands them to the pinch detector. Returning true claims the gesture, so later events
     * keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Resizes twelve card text views together during a pinch, leaving commaText out.
     */
    public class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The new size comes from contentText alone and is applied to all twelve views, so a
            // pinch evens out size differences. With contentText at 40px and a scale factor of
            // 1.1, every view becomes 44px, even a titleText that was 60px.
            float factor = scaleGestureDetector.getScaleFactor();
            factor = (contentText.getTextSize() * factor);

            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            recipientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            dearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            dateLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            timeLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            venueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            venueLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
            
            // Returning true tells the detector the factor was used, so the next factor is
            // measured from this point instead of from the start of the gesture.
            return true;
        }
    }

    /**
     * Shared by the plus and minus buttons, which are told apart by view id. Each view steps by
     * half a pixel from its own current size, so relative sizes are kept. getTextSize returns
     * pixels, and COMPLEX_UNIT_PX stops setTextSize from scaling the value again by screen
     * density.
     */
    public View.OnClickListener textSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.buttonMinus) {
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (contentText.getTextSize() - .5f));
                recipientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (recipientText.getTextSize() - .5f));
                dearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dearText.getTextSize() - .5f));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (titleText.getTextSize() - .5f));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (nameText.getTextSize() - .5f));
                fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fromText.getTextSize() - .5f));
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dateText.getTextSize() - .5f));
                dateLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dateLabelText.getTextSize() - .5f));
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (timeText.getTextSize() - .5f));
                timeLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (timeLabelText.getTextSize() - .5f));
                venueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (venueText.getTextSize() - .5f));
                venueLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (venueLabelText.getTextSize() - .5f));
            } else if (id == R.id.buttonPlus) {
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (contentText.getTextSize() + .5f));
                recipientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (recipientText.getTextSize() + .5f));
                dearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dearText.getTextSize() + .5f));
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (titleText.getTextSize() + .5f));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (nameText.getTextSize() + .5f));
                fromText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fromText.getTextSize() + .5f));
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dateText.getTextSize() + .5f));
                dateLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (dateLabelText.getTextSize() + .5f));
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (timeText.getTextSize() + .5f));
                timeLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (timeLabelText.getTextSize() + .5f));
                venueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (venueText.getTextSize() + .5f));
                venueLabelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (venueLabelText.getTextSize() + .5f));
            }
        }
    };

    /**
     * Returns a new bitmap of exactly newWidth x newHeight, with the source stretched to fill it,
     * so the aspect ratio follows the requested size.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
        // ARGB_8888 takes four bytes per pixel, so a 1333x1000 result holds about 5.3 MB.
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) originalBitmap.getWidth();
        float scaleY = newHeight / (float) originalBitmap.getHeight();
        float pivotX = newWidth / 2f;
        float pivotY = newHeight / 2f;

        Matrix scaleMatrix = new Matrix();
        // The matrix scales around the centre of the target, and the source is drawn centred on
        // that point, so it lands exactly on the new bounds. Example: 4000x3000 into 800x600 gives
        // scale 0.2, pivot (400,300) and draw origin (-1600,-1200). The left edge maps to
        // 400+0.2*(-1600-400)=0 and the right edge to 400+0.2*(2400-400)=800.
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The filter flag blends neighbouring pixels while scaling instead of picking the nearest
        // one, which smooths strong reductions.
        canvas.drawBitmap(originalBitmap, pivotX - originalBitmap.getWidth() / 2, pivotY - originalBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Creates an empty, uniquely named .jpeg file in the app-specific Pictures directory for the
     * camera to write into. createTempFile appends its own random digits after the timestamped
     * prefix, so two shots in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when shared storage is unavailable, and
        // createTempFile then uses the system temporary directory instead.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        // Recorded before returning because the camera result carries no path. onActivityResult
        // decodes the photo from this field.
        photoPath = image.getAbsolutePath();
        
        return image;
    }

    /**
     * Starts the system camera with request code 1 and asks it to write the full-size photo into a
     * file from createImageFile, passed through FileProvider.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        // When no installed app can handle image capture, the method does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            
            try {
                // If the file cannot be created, imageFile stays null and the camera is not
                // started, with no message to the user.
                imageFile = createImageFile();
            } catch (IOException ex) {
                
            }
            
            if (imageFile != null) {
                // A content URI is passed instead of a file path so the camera app can be granted
                // write access. The authority string must match the FileProvider configured for
                // this app, or getUriForFile throws.
                Uri imageUri = FileProvider.getUriForFile(this, "com.mirebex.CongratulationsGreetingCardsMaker.provider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                
                // Request code 1 marks camera results in onActivityResult. The photo arrives in
                // the file, not in the result intent.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Keeps the pending camera file path in case the process is killed while the camera app is in
     * front, so the restored activity can still find the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    /**
     * Turns a camera photo (request 1) or a picked image (request 2 or 4) into the card
     * background. Any other result, including a cancellation, leaves the background unchanged.
     * Each path reads the EXIF orientation, rotates the decoded bitmap to match, shrinks it with
     * scaleForDisplay and sets it on cardLayout.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The camera path needs no data intent, because the image was written to the file at
        // photoPath.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding at half width and half height cuts memory to a quarter. A 4000x3000
                // photo comes in as 2000x1500, and a 90-degree rotation makes it 1500x2000. With a
                // shorter side of 1500, scaleForDisplay then keeps that size.
                options.inSampleSize = 2;
                // photoPath must still name the file made by createImageFile. onCreate restores it
                // from the saved state if the activity was recreated in between.
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                
                Matrix matrix = new Matrix();
                int rotationAngle = getImageRotation(photoPath);
                
                matrix.postRotate(rotationAngle);
                // A rotation matrix in createBitmap produces a new, filtered bitmap whose width
                // and height swap for 90 and 270 degrees.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                
                // Resources.getSystem() gives the drawable the system display metrics rather than
                // the app's. This affects only its intrinsic size, since a view background is
                // drawn to fill the view's bounds.
                BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), scaleForDisplay(rotatedBitmap));
                cardLayout.setBackground(drawable);
            } catch (Exception e) {
                
            }
        } else if ((requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK && data != null) {
            // getData holds the content URI of the chosen image.
            Uri imageUri = data.getData();
            
            // From Android 7 (API 24), ExifInterface can read from a stream, so the orientation is
            // taken straight from the content URI. Older versions need a file path and use the
            // cursor branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream inputStream = null;
                
                try {
                    inputStream = this.getContentResolver().openInputStream(imageUri);
                    int rotationAngle = 0;
                    // The switch maps only the three plain rotation values. Mirrored orientations
                    // and a missing tag leave the angle at 0.
                    ExifInterface exif = new ExifInterface(inputStream);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotationAngle = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotationAngle = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotationAngle = 270;
                            break;
                    }
                    
                    // A fresh stream is opened because ExifInterface has already read the first
                    // one, which is closed. This branch decodes at full size, without inSampleSize.
                    inputStream.close();
                    inputStream = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    Matrix matrix = new Matrix();
                    
                    matrix.postRotate(rotationAngle);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), scaleForDisplay(rotatedBitmap));
                    
                    cardLayout.setBackground(drawable);
                    
                } catch (Exception e) {
                } finally {
                    // Closes whichever stream is open at that point, which is the second one when
                    // everything succeeded.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // Ignore close exception
                        }
                    }
                }
                
            } else {
                // Asks the media provider for the DATA column, a file-system path, because
                // decodeFile and getImageRotation both need a path.
                Cursor cursor = null;
                try {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    
                    cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    // If the query returns null or no rows, the calls below throw, the catch
                    // leaves the background unchanged, and finally still closes any cursor that
                    // was opened.
                    cursor.moveToFirst();
                    
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imagePath = cursor.getString(columnIndex);
                    // Decodes at full resolution like the stream branch, leaving the shrinking to
                    // scaleForDisplay.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    
                    Matrix matrix = new Matrix();
                    int rotationAngle = getImageRotation(imagePath);
                    
                    matrix.postRotate(rotationAngle);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), scaleForDisplay(rotatedBitmap));
                    
                    cardLayout.setBackground(drawable);
                    
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    // Downscales large images depending on their shorter side
    public Bitmap scaleForDisplay(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int minDimension = (width < height) ? width : height;

        // The shorter side picks the divisor, and both sides are divided by it with integer
        // division. Example: 4000x3000 has a shorter side of 3000, which is above 2500, so it
        // becomes 1333x1000. 6000x8000 falls in the top band and becomes 666x888. Below the lowest
        // threshold the size is kept, but scaleBitmap still returns a new copy.
        if (minDimension > 5500)
            return scaleBitmap(bitmap, bitmap.getWidth() / 9, bitmap.getHeight() / 9);
        else if (minDimension > 4500)
            return scaleBitmap(bitmap, bitmap.getWidth() / 7, bitmap.getHeight() / 7);
        else if (minDimension > 3500)
            return scaleBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5);
        else if (minDimension > 2500)
            return scaleBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3);
        else if (minDimension > 1500)
            return scaleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        else
            return scaleBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Reads the EXIF orientation of the file at imagePath and returns the clockwise angle, 0, 90,
     * 180 or 270, that makes the image upright. Mirrored or missing orientations give 0. A read
     * failure also gives 0 after a logged stack trace. A null path throws from new File, which is
     * outside the IOException catch.
     */
    public static int getImageRotation(String imagePath) {
        int rotation = 0;

        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * Opens an untitled dialog offering camera or gallery, stretched to screen width. On Android 9
     * and lower, each choice checks storage permission first. If it is missing, the choice
     * requests it and leaves the dialog open; otherwise it closes the dialog and starts the camera
     * or the picker.
     */
    private void showImageSourceDialog() {
        // Theme_Dialog plus a transparent window background lets the layout's own shape show
        // without the default dialog frame.
        final Dialog imageDialog = new Dialog(this, android.R.style.Theme_Dialog);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.dialog_cam_gal);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout linearLayoutCam = imageDialog.findViewById(R.id.linearCamera);

        LinearLayout linearLayoutGal = imageDialog.findViewById(R.id.linearGallery);

        // CAMERA
        linearLayoutCam.setOnClickListener(v -> {

                // ANDROID 9 OR LOWER
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) { // android 9
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The request reuses code 1 and leaves pendingPermissionAction as it was,
                        // so after a grant onRequestPermissionsResult runs whichever action was
                        // last recorded.
                        ActivityCompat.requestPermissions(this, storagePermissions, 1);
                        return;
                    }
                }
                
            // The dialog closes before the camera starts, so it is gone when the result returns.
            imageDialog.dismiss();
            openCamera();
        });

        // GALLERY
        linearLayoutGal.setOnClickListener(view -> {

                // ANDROID 9 OR LOWER
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) { // android 9
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, storagePermissions, 1);
                        return;
                    }
                }


            imageDialog.dismiss();
            // ACTION_PICK on the external images collection lets the user choose one image. Its
            // URI comes back to onActivityResult under request code 4.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 4);
        });


        imageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Width and soft-input settings are applied to the window before show(), so the dialog
        // opens already stretched.
        imageDialog.show();
    }

    /**
     * Renders cardLayout as it is shown, with its background and dragged texts, into a PNG, then
     * opens SaveAndShareCard with the file's path. The file name is fixed, so each save overwrites
     * the previous card. When the file cannot be written, a message says so and no screen opens.
     */
    private void saveCardImage() {
        File imageFile;
        FileOutputStream fileOutputStream = null;

        // Save to app's internal image directory
        File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        imageFile = new File(directory, "Card.png");

        // Renders at the layout's current on-screen size, so larger screens give larger PNGs. The
        // view must already be laid out, or its width and height would be zero.
        Bitmap finalBitmap = captureView(cardLayout, cardLayout.getWidth(), cardLayout.getHeight());
        boolean saved = false;
        
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect. compress returns false when
            // encoding or writing fails, and that becomes the saved flag checked below.
            saved = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally on both success and failure. A failed close is only
            // logged and does not change saved.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!saved) {
            Toast.makeText(this, "The card could not be saved.", Toast.LENGTH_SHORT).show();
            return;
        }

        // From here photoPath names the saved card rather than a camera file. SaveAndShareCard
        // receives it under the all-lowercase key "photopath".
        photoPath = imageFile.getAbsolutePath();
        Intent intent = new Intent(DisplayCardPreview.this, SaveAndShareCard.class);
        intent.putExtra("photopath", photoPath);
        startActivity(intent);
    }

    /**
     * Builds the billing client with this activity as purchase listener and connects it. The
     * ad-removal product is queried only when setup returns 0 (OK), so the stop-ads controls stay
     * inert until then.
     */
    private void setupBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // With pending purchases enabled, a purchase awaiting payment arrives in the PENDING
        // state, which the handlers here do not count as bought.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        // startConnection returns at once, and its listener runs when setup finishes.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    queryProducts();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
            }

        });

    }

    /**
     * Draws the view and all its children, background included, into a new ARGB_8888 bitmap of the
     * given size. Dragged children are drawn where they currently sit, and anything outside width
     * x height is cut off.
     */
    private static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // draw() renders synchronously on the calling thread. Here that is the UI thread, since
        // saveCardImage runs from a click or from the permission callback.
        view.draw(canvas);
       

        return bitmap;
    }

    /**
     * Receives the outcome of purchase flows started from the stop-ads controls. With response 0
     * (OK), a completed purchase clears the ad flag, the activity restarts so onCreate skips the
     * banner, and each purchase goes to handlePurchase. Response 1 (user cancelled) does nothing.
     * Response 7 (item already owned) clears the flag without a restart, and other codes are
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == 0) {
            boolean purchased = false;
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Only the PURCHASED state counts, so a pending purchase neither clears the
                    // flag nor is consumed.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        purchased = true;
                    }
                }
            }
            if (paymentChecked && purchased) {
                // apply() writes in the background, and the field is updated alongside it so later
                // checks in this instance see the change at once.
                SharedPreferences.Editor editor = paymentPrefs.edit();
                editor.putBoolean("check", false);
                editor.apply();
                paymentChecked = false;

            }
            // Finishing and then starting the same intent rebuilds the screen from the saved
            // preferences, which discards edits made to the card. This runs for every OK response,
            // whether or not anything was bought.
            finish();

            startActivity(getIntent());
            // Each purchase is passed on after the restart is requested, and handlePurchase checks
            // the PURCHASED state again itself.
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (result.getResponseCode() == 1) {


        } else {
            // Item already owned means an earlier purchase of the product was not consumed. The
            // flag is cleared so ads stop, but that purchase is not consumed here.
            if (result.getResponseCode() == 7) {
                if (paymentChecked) {
                    SharedPreferences.Editor editor = paymentPrefs.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                    paymentChecked = false;
                }


            }

        }
    }

    /**
     * Consumes a completed purchase by its token, which makes the product purchasable again, and
     * clears the ad flag once more when the consume succeeds. Purchases in any other state are
     * skipped.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams.Builder p = ConsumeParams.newBuilder();
            // The purchase token identifies this purchase to the consume call.
            p.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams params = p.build();
            ConsumeResponseListener consumeLis = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String waste) {
                    // Logs the library's debug message under the tag "ContentValues", whatever the
                    // outcome.
                    Log.i("ContentValues", result.getDebugMessage());
                    if (result.getResponseCode() == 0) {
                        // product consumed: stop showing ads
                        SharedPreferences.Editor editor = paymentPrefs.edit();
                        editor.putBoolean("check", false);
                        editor.apply();
                        paymentChecked = false;
                    }
                }
            };
            // Consumption completes asynchronously, and the listener above receives its result.
            billingClient.consumeAsync(params, consumeLis);
        }
    }

    /**
     * Looks up the single product "stop.ads". On success, both the cross button and the stop-ads
     * text start its purchase flow.
     */
    public void queryProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder param = SkuDetailsParams.newBuilder();
        param.setSkusList(skuList);
        // "inapp" is the type string for one-time products, the value of
        // BillingClient.SkuType.INAPP.
        param.setType("inapp");
        billingClient.querySkuDetailsAsync(param.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> productDetailsList) {
                // A successful response can still carry an empty list. A tap then makes get(0)
                // throw, the catch swallows it, and nothing happens.
                if (result.getResponseCode() == 0 && productDetailsList != null) {
                    // Listeners are attached only here, so before the query answers, or when it
                    // fails, taps on these two controls do nothing.
                    adsCrossButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                                purchaseParams.setSkuDetails(productDetailsList.get(0));
                                BillingFlowParams billingFlowParams = purchaseParams.build();
                                // The response code of launchBillingFlow is read and dropped. The
                                // real outcome arrives later in onPurchasesUpdated.
                                billingClient.launchBillingFlow(DisplayCardPreview.this, billingFlowParams).getResponseCode();
                            } catch (Exception e) {

                            }

                        }
                    });
                    stopAdsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder();
                                purchaseParams.setSkuDetails(productDetailsList.get(0));
                                BillingFlowParams billingFlowParams = purchaseParams.build();
                                billingClient.launchBillingFlow(DisplayCardPreview.this, billingFlowParams).getResponseCode();
                            } catch (Exception e) {

                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds the screen: it restores the camera path, sets up the ad SDK and billing, fills the
     * card from the "Key" preferences and wires every control. The banner listener is installed
     * only while paymentChecked is true, and the ad container starts hidden until an ad is
     * received.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera output path, so a photo taken while the process was killed can
            // still be decoded in onActivityResult.
            photoPath = savedInstanceState.getString("photoPath");
        }
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Return ads, the splash ad and automatic interstitials are switched off before the layout
        // is set.
        StartAppSDK.enableReturnAds(false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.display_card_preview);
        // Billing starts before the views are looked up. queryProducts uses adsCrossButton and
        // stopAdsText only in its asynchronous callback, which the library delivers on the main
        // thread after onCreate has returned.
        setupBilling();

        // Reset asks for confirmation in a support-library dialog before rebuilding the screen.
        View reset = findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Initialize a new instance of the dialog builder
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(DisplayCardPreview.this);

                builder.setTitle("Reset all changes!");

                // Resetting recreates the activity
                builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // recreate() rebuilds the activity from the saved preferences, discarding
                        // drag positions, sizes, colors, fonts and any photo background. photoPath
                        // is carried over by onSaveInstanceState.
                        recreate();

                    }
                });
            
                builder.setNegativeButton("Cancel", null);
                
                builder.show();
                
            }
        });

        myPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        myPrefs.getInt("key", 0);
        paymentPrefs = getSharedPreferences("payment", MODE_PRIVATE);
        // Defaults to true, so ads stay on until a purchase handler writes false.
        paymentChecked = paymentPrefs.getBoolean("check", true);
        scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());
        // cardLayout is the view whose background changes and which captureView renders when
        // saving.
        cardLayout = findViewById(R.id.relative);

        titleText = findViewById(R.id.textTitle);
        contentText = findViewById(R.id.textContent);
        nameText = findViewById(R.id.name);
        recipientText = findViewById(R.id.recipient);
        venueText = findViewById(R.id.venue);
        dateText = findViewById(R.id.date);
        timeText = findViewById(R.id.time);
        dateLabelText = findViewById(R.id.tvDate);
        timeLabelText = findViewById(R.id.tvTime);
        dearText = findViewById(R.id.tvDear);
        fromText = findViewById(R.id.tvFrom);
        venueLabelText = findViewById(R.id.tvVenue);
        commaText = findViewById(R.id.comma);

        saveButton = findViewById(R.id.save);
        colorButton = findViewById(R.id.share);
        fontButton = findViewById(R.id.back);
        minusButton = findViewById(R.id.buttonMinus);
        plusButton = findViewById(R.id.buttonPlus);
        galleryButton = findViewById(R.id.chooseFromGallary);
        closeButton = findViewById(R.id.bck);
        hintButton = findViewById(R.id.hint_button);

        mainLayout = findViewById(R.id.linearLayout);
        linearLayoutThree = findViewById(R.id.linearLayout3);
        linearLayoutL = findViewById(R.id.linearL);
        linearLayoutSix = findViewById(R.id.linearLayout6);
        timeLayout = findViewById(R.id.linearTime);
        venueLayout = findViewById(R.id.linearLayoutVenue);
        aboutUsButton = findViewById(R.id.aboutus);

        // titleText and six containers become draggable. Texts inside a container move with it,
        // because the listener moves the view it is attached to.
        titleText.setOnTouchListener(DisplayCardPreview.this);
        mainLayout.setOnTouchListener(DisplayCardPreview.this);
        linearLayoutThree.setOnTouchListener(DisplayCardPreview.this);
        linearLayoutL.setOnTouchListener(DisplayCardPreview.this);
        linearLayoutSix.setOnTouchListener(DisplayCardPreview.this);
        timeLayout.setOnTouchListener(DisplayCardPreview.this);
        venueLayout.setOnTouchListener(DisplayCardPreview.this);
        
        minusButton.setOnClickListener(textSizeClickListener);
        plusButton.setOnClickListener(textSizeClickListener);
        
        if (!paymentChecked) {
            aboutUsButton.setVisibility(View.GONE);
        } else {
            aboutUsButton.setVisibility(View.GONE);
        }
        adLayout = findViewById(R.id.AdViewLayout1);
        // Hidden until the banner listener reports a received ad. When paymentChecked is false it
        // is never shown.
        adLayout.setVisibility(View.GONE);

        adsCrossButton = findViewById(R.id.AdsCross1);
        stopAdsText = findViewById(R.id.StopAdsTextView);
        // adBanner is looked up only in this branch, so it stays null for users who bought ad
        // removal.
        if (paymentChecked) {
            adBanner = findViewById(R.id.adView);

            // The listener toggles both the banner and its container, so the ad area takes space
            // only while an ad is shown.
            adBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View banner) {
                    adBanner.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View banner) {
                    adBanner.setVisibility(View.GONE);
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onImpression(View arg0) {
                }

                @Override
                public void onClick(View arg0) {
                }

            });
        }


        // Each missing key yields an empty string, and the checks below use that to hide the
        // matching label.
        SharedPreferences sharedPreferences = getSharedPreferences("Key", MODE_PRIVATE);
        title = sharedPreferences.getString("title", "");
        content = sharedPreferences.getString("content", "");
        name = sharedPreferences.getString("name", "");
        recipient = sharedPreferences.getString("recipient", "");
        venue = sharedPreferences.getString("venue", "");
        date = sharedPreferences.getString("date", "");
        time = sharedPreferences.getString("time", "");

        // title font
        Typeface t = Typeface.createFromAsset(getAssets(), "fonts/title_text.ttf");
        // titleText and the four labels share the title typeface. The font picker later changes
        // only the body views, so these keep it.
        titleText.setText(title);
        titleText.setTypeface(t);
        fromText.setTypeface(t);
        dateLabelText.setTypeface(t);
        venueLabelText.setTypeface(t);
        timeLabelText.setTypeface(t);
        // message font
        t = Typeface.createFromAsset(getAssets(), "fonts/bodyFont.ttf");
        contentText.setText(content);
        contentText.setTypeface(t);
        nameText.setText(name);
        nameText.setTypeface(t);
        recipientText.setText(recipient);
        recipientText.setTypeface(t);
        venueText.setText(venue);
        venueText.setTypeface(t);
        dateText.setText(date);
        dateText.setTypeface(t);
        timeText.setText(time);
        timeText.setTypeface(t);
        dearText.setTypeface(t);

        // INVISIBLE rather than GONE keeps each hidden label's space, so the rest of the card does
        // not shift.
        if (name.equals("")) {
            fromText.setVisibility(View.INVISIBLE);
        }
        if (recipient.equals("")) {
            // An empty recipient hides both the greeting word and its comma, while recipientText
            // stays visible but empty.
            dearText.setVisibility(View.INVISIBLE);
            commaText.setVisibility(View.INVISIBLE);
        }

        if (date.equals("")) {
            dateLabelText.setVisibility(View.INVISIBLE);
        }
        if (time.equals("")) {
            timeLabelText.setVisibility(View.INVISIBLE);
        }
        if (venue.equals("")) {
            venueLabelText.setVisibility(View.INVISIBLE);
        } 

        // Values 1 to 50 choose the matching built-in card. Anything else, including the default 0
        // when nothing was stored, falls back to card_1.
        imageIndex = sharedPreferences.getInt("image", imageIndex);
        if (imageIndex == 1) {
            cardLayout.setBackgroundResource(R.drawable.card_1);
        } else if (imageIndex == 2) {
            cardLayout.setBackgroundResource(R.drawable.card_2);
        } else if (imageIndex == 3) {
            cardLayout.setBackgroundResource(R.drawable.card_3);
        } else if (imageIndex == 4) {
            cardLayout.setBackgroundResource(R.drawable.card_4);
        } else if (imageIndex == 5) {
            cardLayout.setBackgroundResource(R.drawable.card_5);
        } else if (imageIndex == 6) {
            cardLayout.setBackgroundResource(R.drawable.card_6);
        } else if (imageIndex == 7) {
            cardLayout.setBackgroundResource(R.drawable.card_7);
        } else if (imageIndex == 8) {
            cardLayout.setBackgroundResource(R.drawable.card_8);
        } else if (imageIndex == 9) {
            cardLayout.setBackgroundResource(R.drawable.card_9);
        } else if (imageIndex == 10) {
            cardLayout.setBackgroundResource(R.drawable.card_10);
        } else if (imageIndex == 11) {
            cardLayout.setBackgroundResource(R.drawable.card_11);
        } else if (imageIndex == 12) {
            cardLayout.setBackgroundResource(R.drawable.card_12);
        } else if (imageIndex == 13) {
            cardLayout.setBackgroundResource(R.drawable.card_13);
        } else if (imageIndex == 14) {
            cardLayout.setBackgroundResource(R.drawable.card_14);
        } else if (imageIndex == 15) {
            cardLayout.setBackgroundResource(R.drawable.card_15);
        } else if (imageIndex == 16) {
            cardLayout.setBackgroundResource(R.drawable.card_16);
        } else if (imageIndex == 17) {
            cardLayout.setBackgroundResource(R.drawable.card_17);
        } else if (imageIndex == 18) {
            cardLayout.setBackgroundResource(R.drawable.card_18);
        } else if (imageIndex == 19) {
            cardLayout.setBackgroundResource(R.drawable.card_19);
        } else if (imageIndex == 20) {
            cardLayout.setBackgroundResource(R.drawable.card_20);
        } else if (imageIndex == 21) {
            cardLayout.setBackgroundResource(R.drawable.card_21);
        } else if (imageIndex == 22) {
            cardLayout.setBackgroundResource(R.drawable.card_22);
        } else if (imageIndex == 23) {
            cardLayout.setBackgroundResource(R.drawable.card_23);
        } else if (imageIndex == 24) {
            cardLayout.setBackgroundResource(R.drawable.card_24);
        } else if (imageIndex == 25) {
            cardLayout.setBackgroundResource(R.drawable.card_25);
        } else if (imageIndex == 26) {
            cardLayout.setBackgroundResource(R.drawable.card_26);
        } else if (imageIndex == 27) {
            cardLayout.setBackgroundResource(R.drawable.card_27);
        } else if (imageIndex == 28) {
            cardLayout.setBackgroundResource(R.drawable.card_28);
        } else if (imageIndex == 29) {
            cardLayout.setBackgroundResource(R.drawable.card_29);
        } else if (imageIndex == 30) {
            cardLayout.setBackgroundResource(R.drawable.card_30);
        } else if (imageIndex == 31) {
            cardLayout.setBackgroundResource(R.drawable.card_31);
        } else if (imageIndex == 32) {
            cardLayout.setBackgroundResource(R.drawable.card_32);
        } else if (imageIndex == 33) {
            cardLayout.setBackgroundResource(R.drawable.card_33);
        } else if (imageIndex == 34) {
            cardLayout.setBackgroundResource(R.drawable.card_34);
        } else if (imageIndex == 35) {
            cardLayout.setBackgroundResource(R.drawable.card_35);
        } else if (imageIndex == 36) {
            cardLayout.setBackgroundResource(R.drawable.card_36);
        } else if (imageIndex == 37) {
            cardLayout.setBackgroundResource(R.drawable.card_37);
        } else if (imageIndex == 38) {
            cardLayout.setBackgroundResource(R.drawable.card_38);
        } else if (imageIndex == 39) {
            cardLayout.setBackgroundResource(R.drawable.card_39);
        } else if (imageIndex == 40) {
            cardLayout.setBackgroundResource(R.drawable.card_40);
        } else if (imageIndex == 41) {
            cardLayout.setBackgroundResource(R.drawable.card_41);
        } else if (imageIndex == 42) {
            cardLayout.setBackgroundResource(R.drawable.card_42);
        } else if (imageIndex == 43) {
            cardLayout.setBackgroundResource(R.drawable.card_43);
        } else if (imageIndex == 44) {
            cardLayout.setBackgroundResource(R.drawable.card_44);
        } else if (imageIndex == 45) {
            cardLayout.setBackgroundResource(R.drawable.card_45);
        } else if (imageIndex == 46) {
            cardLayout.setBackgroundResource(R.drawable.card_46);
        } else if (imageIndex == 47) {
            cardLayout.setBackgroundResource(R.drawable.card_47);
        } else if (imageIndex == 48) {
            cardLayout.setBackgroundResource(R.drawable.card_48);
        } else if (imageIndex == 49) {
            cardLayout.setBackgroundResource(R.drawable.card_49);
        } else if (imageIndex == 50) {
            cardLayout.setBackgroundResource(R.drawable.card_50);
        } else {
            cardLayout.setBackgroundResource(R.drawable.card_1);
        }


        aboutUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DisplayCardPreview.this, GiftsAndOffers.class);
                startActivity(i);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the picker as the action to resume before any permission request.
                // Permission is checked only on Android 9 and lower.
                pendingPermissionAction = 1; // image picker
                
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(DisplayCardPreview.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        
                        ActivityCompat.requestPermissions(DisplayCardPreview.this, storagePermissions, 1);
                        return;
                    }
                }
                
                showImageSourceDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this screen; nothing on the card is saved.
                finish();
            }
        });
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap and shown before setContentView, as in
                // showPermissionDialog. It is not cancellable, so only the gotit view closes it.
                hintDialog = new AlertDialog.Builder(DisplayCardPreview.this).create();
                hintDialog.show();
                hintDialog.setContentView(R.layout.hint);
                hintDialog.setCancelable(false);


                TextView hintTitle = hintDialog.findViewById(R.id.hint_title);
                TextView gotit = hintDialog.findViewById(R.id.gotit);

                Typeface t = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                hintTitle.setTypeface(t);

                gotit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                    }
                });

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records saving as the action to resume after a grant. Runtime permissions exist
                // only from Android 6, which is why the check starts at that version.
                pendingPermissionAction = 2; // save
                // ANDROID 6 TO 9
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                    // Only the read permission is checked here, although both are requested.
                    if (ContextCompat.checkSelfPermission(DisplayCardPreview.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DisplayCardPreview.this, storagePermissions, 1);
                        return;
                    }
                }
                // Reached directly when permission is granted or not needed. Otherwise
                // onRequestPermissionsResult calls saveCardImage after a grant.
                saveCardImage();
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each color button applies one color to all thirteen text views, commaText
                // included, and then closes the dialog.
                colorDialog = new AlertDialog.Builder(DisplayCardPreview.this).create();
                // The sixteen swatches can be found only after setContentView installs the
                // color_picker layout, which in turn has to follow show().
                colorDialog.show();
                colorDialog.setContentView(R.layout.color_picker);
                colorDialog.setCancelable(true);
                colorDialog.setTitle("Select Color");
                ImageButton imageButtonRed = colorDialog.findViewById(R.id.imageButtonred);
                ImageButton imageButtonPink = colorDialog.findViewById(R.id.imageButtonpink);
                ImageButton imageButtonOrange = colorDialog.findViewById(R.id.imageButtonOrange);
                ImageButton imageButtonYellow = colorDialog.findViewById(R.id.imageButtonYellow);
                ImageButton imageButtonYellowlight = colorDialog.findViewById(R.id.imageButtonYelloLight);
                ImageButton imageButtonPurple = colorDialog.findViewById(R.id.imageButtonPurple);
                ImageButton imageButtonIndigo = colorDialog.findViewById(R.id.imageButtonIndigo);
                ImageButton imageButtonBlue = colorDialog.findViewById(R.id.imageButtonBlue);
                ImageButton imageButtonCyan = colorDialog.findViewById(R.id.imageButtonCyan);
                ImageButton imageButtonTeal = colorDialog.findViewById(R.id.imageButtonTeal);
                ImageButton imageButtonGreen = colorDialog.findViewById(R.id.imageButtonGreen);
                ImageButton imageButtonDarkGreen = colorDialog.findViewById(R.id.imageButtonDarkGreen);
                ImageButton imageButtonBrown = colorDialog.findViewById(R.id.imageButtonBrown);
                ImageButton imageButtonGrey = colorDialog.findViewById(R.id.imageButtonGrey);
                ImageButton imageButtonBlack = colorDialog.findViewById(R.id.imageButtonBlack);
                ImageButton imageButtonWhite = colorDialog.findViewById(R.id.imageButtonWhite);

                // Each of the sixteen swatch listeners sets the same thirteen views in the same
                // order and then dismisses the dialog. A text view added to the card has to be
                // added to every listener.
                imageButtonRed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#f80023"));
                        contentText.setTextColor(Color.parseColor("#f80023"));
                        nameText.setTextColor(Color.parseColor("#f80023"));
                        recipientText.setTextColor(Color.parseColor("#f80023"));
                        venueText.setTextColor(Color.parseColor("#f80023"));
                        dateText.setTextColor(Color.parseColor("#f80023"));
                        timeText.setTextColor(Color.parseColor("#f80023"));
                        dearText.setTextColor(Color.parseColor("#f80023"));
                        fromText.setTextColor(Color.parseColor("#f80023"));
                        venueLabelText.setTextColor(Color.parseColor("#f80023"));
                        dateLabelText.setTextColor(Color.parseColor("#f80023"));
                        timeLabelText.setTextColor(Color.parseColor("#f80023"));
                        commaText.setTextColor(Color.parseColor("#f80023"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonPink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#E91E63"));
                        contentText.setTextColor(Color.parseColor("#E91E63"));
                        nameText.setTextColor(Color.parseColor("#E91E63"));
                        recipientText.setTextColor(Color.parseColor("#E91E63"));
                        venueText.setTextColor(Color.parseColor("#E91E63"));
                        dateText.setTextColor(Color.parseColor("#E91E63"));
                        timeText.setTextColor(Color.parseColor("#E91E63"));
                        dearText.setTextColor(Color.parseColor("#E91E63"));
                        fromText.setTextColor(Color.parseColor("#E91E63"));
                        venueLabelText.setTextColor(Color.parseColor("#E91E63"));
                        dateLabelText.setTextColor(Color.parseColor("#E91E63"));
                        timeLabelText.setTextColor(Color.parseColor("#E91E63"));
                        commaText.setTextColor(Color.parseColor("#E91E63"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonOrange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#FF5722"));
                        contentText.setTextColor(Color.parseColor("#FF5722"));
                        nameText.setTextColor(Color.parseColor("#FF5722"));
                        recipientText.setTextColor(Color.parseColor("#FF5722"));
                        venueText.setTextColor(Color.parseColor("#FF5722"));
                        dateText.setTextColor(Color.parseColor("#FF5722"));
                        timeText.setTextColor(Color.parseColor("#FF5722"));
                        dearText.setTextColor(Color.parseColor("#FF5722"));
                        fromText.setTextColor(Color.parseColor("#FF5722"));
                        venueLabelText.setTextColor(Color.parseColor("#FF5722"));
                        dateLabelText.setTextColor(Color.parseColor("#FF5722"));
                        timeLabelText.setTextColor(Color.parseColor("#FF5722"));
                        commaText.setTextColor(Color.parseColor("#FF5722"));
                        colorDialog.dismiss();

                    }
                });
                
                imageButtonYellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#FFEB3B"));
                        contentText.setTextColor(Color.parseColor("#FFEB3B"));
                        nameText.setTextColor(Color.parseColor("#FFEB3B"));
                        recipientText.setTextColor(Color.parseColor("#FFEB3B"));
                        venueText.setTextColor(Color.parseColor("#FFEB3B"));
                        dateText.setTextColor(Color.parseColor("#FFEB3B"));
                        timeText.setTextColor(Color.parseColor("#FFEB3B"));
                        dearText.setTextColor(Color.parseColor("#FFEB3B"));
                        fromText.setTextColor(Color.parseColor("#FFEB3B"));
                        venueLabelText.setTextColor(Color.parseColor("#FFEB3B"));
                        dateLabelText.setTextColor(Color.parseColor("#FFEB3B"));
                        timeLabelText.setTextColor(Color.parseColor("#FFEB3B"));
                        commaText.setTextColor(Color.parseColor("#FFEB3B"));
                        colorDialog.dismiss();

                    }
                });
                
                
                
                imageButtonYellowlight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#FFC107"));
                        contentText.setTextColor(Color.parseColor("#FFC107"));
                        nameText.setTextColor(Color.parseColor("#FFC107"));
                        recipientText.setTextColor(Color.parseColor("#FFC107"));
                        venueText.setTextColor(Color.parseColor("#FFC107"));
                        dateText.setTextColor(Color.parseColor("#FFC107"));
                        timeText.setTextColor(Color.parseColor("#FFC107"));
                        dearText.setTextColor(Color.parseColor("#FFC107"));
                        fromText.setTextColor(Color.parseColor("#FFC107"));
                        venueLabelText.setTextColor(Color.parseColor("#FFC107"));
                        dateLabelText.setTextColor(Color.parseColor("#FFC107"));
                        timeLabelText.setTextColor(Color.parseColor("#FFC107"));
                        commaText.setTextColor(Color.parseColor("#FFC107"));
                        colorDialog.dismiss();

                    }
                });
                
                
                
                imageButtonPurple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#9C27B0"));
                        contentText.setTextColor(Color.parseColor("#9C27B0"));
                        nameText.setTextColor(Color.parseColor("#9C27B0"));
                        recipientText.setTextColor(Color.parseColor("#9C27B0"));
                        venueText.setTextColor(Color.parseColor("#9C27B0"));
                        dateText.setTextColor(Color.parseColor("#9C27B0"));
                        timeText.setTextColor(Color.parseColor("#9C27B0"));
                        dearText.setTextColor(Color.parseColor("#9C27B0"));
                        fromText.setTextColor(Color.parseColor("#9C27B0"));
                        venueLabelText.setTextColor(Color.parseColor("#9C27B0"));
                        dateLabelText.setTextColor(Color.parseColor("#9C27B0"));
                        timeLabelText.setTextColor(Color.parseColor("#9C27B0"));
                        commaText.setTextColor(Color.parseColor("#9C27B0"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonIndigo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#3F51B5"));
                        contentText.setTextColor(Color.parseColor("#3F51B5"));
                        nameText.setTextColor(Color.parseColor("#3F51B5"));
                        recipientText.setTextColor(Color.parseColor("#3F51B5"));
                        venueText.setTextColor(Color.parseColor("#3F51B5"));
                        dateText.setTextColor(Color.parseColor("#3F51B5"));
                        timeText.setTextColor(Color.parseColor("#3F51B5"));
                        dearText.setTextColor(Color.parseColor("#3F51B5"));
                        fromText.setTextColor(Color.parseColor("#3F51B5"));
                        venueLabelText.setTextColor(Color.parseColor("#3F51B5"));
                        dateLabelText.setTextColor(Color.parseColor("#3F51B5"));
                        timeLabelText.setTextColor(Color.parseColor("#3F51B5"));
                        commaText.setTextColor(Color.parseColor("#3F51B5"));
                        colorDialog.dismiss();

                    }
                });

                
                imageButtonBlue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#2196F3"));
                        contentText.setTextColor(Color.parseColor("#2196F3"));
                        nameText.setTextColor(Color.parseColor("#2196F3"));
                        recipientText.setTextColor(Color.parseColor("#2196F3"));
                        venueText.setTextColor(Color.parseColor("#2196F3"));
                        dateText.setTextColor(Color.parseColor("#2196F3"));
                        timeText.setTextColor(Color.parseColor("#2196F3"));
                        dearText.setTextColor(Color.parseColor("#2196F3"));
                        fromText.setTextColor(Color.parseColor("#2196F3"));
                        venueLabelText.setTextColor(Color.parseColor("#2196F3"));
                        dateLabelText.setTextColor(Color.parseColor("#2196F3"));
                        timeLabelText.setTextColor(Color.parseColor("#2196F3"));
                        commaText.setTextColor(Color.parseColor("#2196F3"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonCyan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#00BCD4"));
                        contentText.setTextColor(Color.parseColor("#00BCD4"));
                        nameText.setTextColor(Color.parseColor("#00BCD4"));
                        recipientText.setTextColor(Color.parseColor("#00BCD4"));
                        venueText.setTextColor(Color.parseColor("#00BCD4"));
                        dateText.setTextColor(Color.parseColor("#00BCD4"));
                        timeText.setTextColor(Color.parseColor("#00BCD4"));
                        dearText.setTextColor(Color.parseColor("#00BCD4"));
                        fromText.setTextColor(Color.parseColor("#00BCD4"));
                        venueLabelText.setTextColor(Color.parseColor("#00BCD4"));
                        dateLabelText.setTextColor(Color.parseColor("#00BCD4"));
                        timeLabelText.setTextColor(Color.parseColor("#00BCD4"));
                        commaText.setTextColor(Color.parseColor("#00BCD4"));
                        colorDialog.dismiss();

                    }
                });
                
                imageButtonTeal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#009688"));
                        contentText.setTextColor(Color.parseColor("#009688"));
                        nameText.setTextColor(Color.parseColor("#009688"));
                        recipientText.setTextColor(Color.parseColor("#009688"));
                        venueText.setTextColor(Color.parseColor("#009688"));
                        dateText.setTextColor(Color.parseColor("#009688"));
                        timeText.setTextColor(Color.parseColor("#009688"));
                        dearText.setTextColor(Color.parseColor("#009688"));
                        fromText.setTextColor(Color.parseColor("#009688"));
                        venueLabelText.setTextColor(Color.parseColor("#009688"));
                        dateLabelText.setTextColor(Color.parseColor("#009688"));
                        timeLabelText.setTextColor(Color.parseColor("#009688"));
                        commaText.setTextColor(Color.parseColor("#009688"));
                        colorDialog.dismiss();

                    }
                });
                
                imageButtonGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#4CAF50"));
                        contentText.setTextColor(Color.parseColor("#4CAF50"));
                        nameText.setTextColor(Color.parseColor("#4CAF50"));
                        recipientText.setTextColor(Color.parseColor("#4CAF50"));
                        venueText.setTextColor(Color.parseColor("#4CAF50"));
                        dateText.setTextColor(Color.parseColor("#4CAF50"));
                        timeText.setTextColor(Color.parseColor("#4CAF50"));
                        dearText.setTextColor(Color.parseColor("#4CAF50"));
                        fromText.setTextColor(Color.parseColor("#4CAF50"));
                        venueLabelText.setTextColor(Color.parseColor("#4CAF50"));
                        dateLabelText.setTextColor(Color.parseColor("#4CAF50"));
                        timeLabelText.setTextColor(Color.parseColor("#4CAF50"));
                        commaText.setTextColor(Color.parseColor("#4CAF50"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonDarkGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#00E676"));
                        contentText.setTextColor(Color.parseColor("#00E676"));
                        nameText.setTextColor(Color.parseColor("#00E676"));
                        recipientText.setTextColor(Color.parseColor("#00E676"));
                        venueText.setTextColor(Color.parseColor("#00E676"));
                        dateText.setTextColor(Color.parseColor("#00E676"));
                        timeText.setTextColor(Color.parseColor("#00E676"));
                        dearText.setTextColor(Color.parseColor("#00E676"));
                        fromText.setTextColor(Color.parseColor("#00E676"));
                        venueLabelText.setTextColor(Color.parseColor("#00E676"));
                        dateLabelText.setTextColor(Color.parseColor("#00E676"));
                        timeLabelText.setTextColor(Color.parseColor("#00E676"));
                        commaText.setTextColor(Color.parseColor("#00E676"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonBrown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#795548"));
                        contentText.setTextColor(Color.parseColor("#795548"));
                        nameText.setTextColor(Color.parseColor("#795548"));
                        recipientText.setTextColor(Color.parseColor("#795548"));
                        venueText.setTextColor(Color.parseColor("#795548"));
                        dateText.setTextColor(Color.parseColor("#795548"));
                        timeText.setTextColor(Color.parseColor("#795548"));
                        dearText.setTextColor(Color.parseColor("#795548"));
                        fromText.setTextColor(Color.parseColor("#795548"));
                        venueLabelText.setTextColor(Color.parseColor("#795548"));
                        dateLabelText.setTextColor(Color.parseColor("#795548"));
                        timeLabelText.setTextColor(Color.parseColor("#795548"));
                        commaText.setTextColor(Color.parseColor("#795548"));
                        colorDialog.dismiss();

                    }
                });

                
                imageButtonGrey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#9E9E9E"));
                        contentText.setTextColor(Color.parseColor("#9E9E9E"));
                        nameText.setTextColor(Color.parseColor("#9E9E9E"));
                        recipientText.setTextColor(Color.parseColor("#9E9E9E"));
                        venueText.setTextColor(Color.parseColor("#9E9E9E"));
                        dateText.setTextColor(Color.parseColor("#9E9E9E"));
                        timeText.setTextColor(Color.parseColor("#9E9E9E"));
                        dearText.setTextColor(Color.parseColor("#9E9E9E"));
                        fromText.setTextColor(Color.parseColor("#9E9E9E"));
                        venueLabelText.setTextColor(Color.parseColor("#9E9E9E"));
                        dateLabelText.setTextColor(Color.parseColor("#9E9E9E"));
                        timeLabelText.setTextColor(Color.parseColor("#9E9E9E"));
                        commaText.setTextColor(Color.parseColor("#9E9E9E"));
                        colorDialog.dismiss();

                    }
                });
                
                
                imageButtonBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#000000"));
                        contentText.setTextColor(Color.parseColor("#000000"));
                        nameText.setTextColor(Color.parseColor("#000000"));
                        recipientText.setTextColor(Color.parseColor("#000000"));
                        venueText.setTextColor(Color.parseColor("#000000"));
                        dateText.setTextColor(Color.parseColor("#000000"));
                        timeText.setTextColor(Color.parseColor("#000000"));
                        dearText.setTextColor(Color.parseColor("#000000"));
                        fromText.setTextColor(Color.parseColor("#000000"));
                        venueLabelText.setTextColor(Color.parseColor("#000000"));
                        dateLabelText.setTextColor(Color.parseColor("#000000"));
                        timeLabelText.setTextColor(Color.parseColor("#000000"));
                        commaText.setTextColor(Color.parseColor("#000000"));
                        colorDialog.dismiss();

                    }
                });
                
                
                
                imageButtonWhite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleText.setTextColor(Color.parseColor("#ffffff"));
                        contentText.setTextColor(Color.parseColor("#ffffff"));
                        nameText.setTextColor(Color.parseColor("#ffffff"));
                        recipientText.setTextColor(Color.parseColor("#ffffff"));
                        venueText.setTextColor(Color.parseColor("#ffffff"));
                        dateText.setTextColor(Color.parseColor("#ffffff"));
                        timeText.setTextColor(Color.parseColor("#ffffff"));
                        dearText.setTextColor(Color.parseColor("#ffffff"));
                        fromText.setTextColor(Color.parseColor("#ffffff"));
                        venueLabelText.setTextColor(Color.parseColor("#ffffff"));
                        dateLabelText.setTextColor(Color.parseColor("#ffffff"));
                        timeLabelText.setTextColor(Color.parseColor("#ffffff"));
                        commaText.setTextColor(Color.parseColor("#ffffff"));
                        colorDialog.dismiss();

                    }
                });
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All eleven typefaces are loaded from assets each time the font picker opens;
                // font10 is an .otf file.
                fontDialog = new AlertDialog.Builder(DisplayCardPreview.this).create();
                // As with the other dialogs, show() precedes setContentView so the custom font
                // layout is not replaced.
                fontDialog.show();
                fontDialog.setContentView(R.layout.font);
                fontDialog.setCancelable(true);
                fontDialog.setTitle("Select Color");
                
                TextView font1 = fontDialog.findViewById(R.id.font1);
                TextView font2 = fontDialog.findViewById(R.id.font2);
                TextView font3 = fontDialog.findViewById(R.id.font3);
                TextView font4 = fontDialog.findViewById(R.id.font4);
                TextView font5 = fontDialog.findViewById(R.id.font5);
                TextView font6 = fontDialog.findViewById(R.id.font6);
                TextView font7 = fontDialog.findViewById(R.id.font7);
                TextView font8 = fontDialog.findViewById(R.id.font8);
                TextView font9 = fontDialog.findViewById(R.id.font9);
                TextView font10 = fontDialog.findViewById(R.id.font10);
                TextView font11 = fontDialog.findViewById(R.id.font11);
                
                // The typefaces are captured by the option listeners below, so a tap reuses the
                // ones loaded for this opening of the dialog.
                final Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                final Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                final Typeface typeface3 = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                final Typeface typeface4 = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                final Typeface typeface5 = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
                final Typeface typeface6 = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                final Typeface typeface7 = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
                final Typeface typeface8 = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                final Typeface typeface9 = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                final Typeface typeface10 = Typeface.createFromAsset(getAssets(), "fonts/font10.otf");
                final Typeface typeface11 = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                
                // Each option is drawn in its own font, so the list previews the choices.
                font1.setTypeface(typeface1);
                font2.setTypeface(typeface2);
                font3.setTypeface(typeface3);
                font4.setTypeface(typeface4);
                font5.setTypeface(typeface5);
                font6.setTypeface(typeface6);
                font7.setTypeface(typeface7);
                font8.setTypeface(typeface8);
                font9.setTypeface(typeface9);
                font10.setTypeface(typeface10);
                font11.setTypeface(typeface11);
                
                // Each of the eleven font listeners applies its typeface to the same seven body
                // views and closes the dialog. titleText, commaText and the from, date, time and
                // venue labels keep the typeface they already had.
                font1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface1);
                        nameText.setTypeface(typeface1);
                        recipientText.setTypeface(typeface1);
                        venueText.setTypeface(typeface1);
                        dateText.setTypeface(typeface1);
                        timeText.setTypeface(typeface1);
                        dearText.setTypeface(typeface1);
                        fontDialog.dismiss();
                        
                    }
                });
                
                font2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface2);
                        nameText.setTypeface(typeface2);
                        recipientText.setTypeface(typeface2);
                        venueText.setTypeface(typeface2);
                        dateText.setTypeface(typeface2);
                        timeText.setTypeface(typeface2);
                        dearText.setTypeface(typeface2);
                        fontDialog.dismiss();
                    }
                });
                
                font3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface3);
                        nameText.setTypeface(typeface3);
                        recipientText.setTypeface(typeface3);
                        venueText.setTypeface(typeface3);
                        dateText.setTypeface(typeface3);
                        timeText.setTypeface(typeface3);
                        dearText.setTypeface(typeface3);
                        fontDialog.dismiss();
                    }
                });
                
                
                font4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface4);
                        nameText.setTypeface(typeface4);
                        recipientText.setTypeface(typeface4);
                        venueText.setTypeface(typeface4);
                        dateText.setTypeface(typeface4);
                        timeText.setTypeface(typeface4);
                        dearText.setTypeface(typeface4);
                        fontDialog.dismiss();
                    }
                });
                
                
                font5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface5);
                        nameText.setTypeface(typeface5);
                        recipientText.setTypeface(typeface5);
                        venueText.setTypeface(typeface5);
                        dateText.setTypeface(typeface5);
                        timeText.setTypeface(typeface5);
                        dearText.setTypeface(typeface5);
                        fontDialog.dismiss();
                    }
                });
                
                
                font6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface6);
                        nameText.setTypeface(typeface6);
                        recipientText.setTypeface(typeface6);
                        venueText.setTypeface(typeface6);
                        dateText.setTypeface(typeface6);
                        timeText.setTypeface(typeface6);
                        dearText.setTypeface(typeface6);
                        fontDialog.dismiss();
                    }
                });
                
                
                font7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface7);
                        nameText.setTypeface(typeface7);
                        recipientText.setTypeface(typeface7);
                        venueText.setTypeface(typeface7);
                        dateText.setTypeface(typeface7);
                        timeText.setTypeface(typeface7);
                        dearText.setTypeface(typeface7);
                        fontDialog.dismiss();
                    }
                });
                
                
                font8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface8);
                        nameText.setTypeface(typeface8);
                        recipientText.setTypeface(typeface8);
                        venueText.setTypeface(typeface8);
                        dateText.setTypeface(typeface8);
                        timeText.setTypeface(typeface8);
                        dearText.setTypeface(typeface8);
                        fontDialog.dismiss();
                    }
                });
                
                
                font9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface9);
                        nameText.setTypeface(typeface9);
                        recipientText.setTypeface(typeface9);
                        venueText.setTypeface(typeface9);
                        dateText.setTypeface(typeface9);
                        timeText.setTypeface(typeface9);
                        dearText.setTypeface(typeface9);
                        fontDialog.dismiss();
                    }
                });
                
                
                font10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface10);
                        nameText.setTypeface(typeface10);
                        recipientText.setTypeface(typeface10);
                        venueText.setTypeface(typeface10);
                        dateText.setTypeface(typeface10);
                        timeText.setTypeface(typeface10);
                        dearText.setTypeface(typeface10);
                        fontDialog.dismiss();
                    }
                });
                
                font11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentText.setTypeface(typeface11);
                        nameText.setTypeface(typeface11);
                        recipientText.setTypeface(typeface11);
                        venueText.setTypeface(typeface11);
                        dateText.setTypeface(typeface11);
                        timeText.setTypeface(typeface11);
                        dearText.setTypeface(typeface11);
                        fontDialog.dismiss();
                    }
                });
            }
        });
    }
}
