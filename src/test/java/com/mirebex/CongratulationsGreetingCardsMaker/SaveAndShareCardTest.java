/*
 * Robolectric tests for the screen that shows a finished card and saves or shares it. openOnCard
 * writes a small PNG into the app's imageDir, opens the screen on that path and records the file
 * in the static card field, which card() later decodes, so each test calls openOnCard first. The
 * tests click the screen's buttons and check the MediaStore insert, the share intents, the
 * dialogs, and the counters kept in the MyPref preferences. The FileProvider cache is cleared
 * before every test so that a share resolves against that test's own storage folders.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareCardTest {

    /**
     * Set by openOnCard and read by card(), so card() gives null data or fails if no screen has
     * been opened yet in the test.
     */
    private static File card;

    /**
     * Runs before each test, because a root cached by an earlier test would point into folders
     * that no longer belong to this test.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Screens.forgetFileProviderRoots();
    }

    /** SaveAndShareCard opened as DisplayCardPreview opens it, on a saved card. */
    private static SaveAndShareCard openOnCard() throws Exception {
        // Each call rewrites the same Card.png, so a second screen opened in one test shows the
        // same pixels as the first.
        card = new File(RuntimeEnvironment.getApplication().getDir("imageDir", 0), "Card.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        // A solid colour fills every pixel, and PNG is lossless, so later decodes can be compared
        // pixel for pixel with sameAs.
        bitmap.eraseColor(Color.rgb(0xFF, 0xF3, 0xE0));
        try (FileOutputStream out = new FileOutputStream(card)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareCard.class);
        // The screen reads the card from the absolute path in the photopath extra.
        intent.putExtra("photopath", card.getAbsolutePath());
        // setup() drives the activity through create, start and resume, so its views and listeners
        // exist when the test clicks them.
        return Robolectric.buildActivity(SaveAndShareCard.class, intent).setup().get();
    }

    /**
     * The screen keeps its counters and flags here: ratekey, key, keyanim and subscribed.
     */
    private static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    /**
     * The latest dialog may be another one, such as the download dialog, so the rate dialog is
     * recognised by its bawesome view.
     */
    private static boolean rateDialogShows() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bawesome) != null;
    }

    private static Bitmap card() {
        return BitmapFactory.decodeFile(card.getAbsolutePath());
    }

    @Test
    public void showsTheSavedCard() throws Exception {
        SaveAndShareCard screen = openOnCard();
        assertTrue(((BitmapDrawable) screen.cardImage.getDrawable()).getBitmap().sameAs(card()));
    }

    @Test
    public void saveWritesThePngToTheMediaStoreThenOffersSharing() throws Exception {
        SaveAndShareCard screen = openOnCard();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes the screen writes to this image uri are captured in written, so the saved PNG can
        // be decoded and compared with the card.
        shadowOf(screen.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), written);
        screen.saveButton.performClick();

        ShadowContentResolver.InsertStatement insert = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals("Card", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("DCIM/Congratulations Greeting Cards Designer",
                insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] png = written.toByteArray();
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(card()));
        // After a save the button stays disabled, and its background, sampled at the middle, turns
        // grey.
        assertFalse(screen.saveButton.isEnabled());
        assertEquals(Color.rgb(0x9E, 0x9E, 0x9E), Screens.colourOf(screen.saveButton.getBackground()));

        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        // OK on the download dialog closes it and starts the share for a result.
        download.findViewById(R.id.OkButton).performClick();
        assertFalse(download.isShowing());
        assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        // With ratekey already 1, a save on a fresh screen followed by Cancel on its download
        // dialog leads to the rate dialog.
        myPref().edit().putInt("ratekey", 1).commit();
        SaveAndShareCard again = openOnCard();
        again.saveButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.CancelButton).performClick();
        assertTrue(rateDialogShows());
    }

    @Test
    public void shareSendsThePngAndAsksForARatingOnTheSecondShare() throws Exception {
        SaveAndShareCard screen = openOnCard();
        screen.shareButton.performClick();
        ShadowActivity.IntentForResult share = shadowOf(screen).getNextStartedActivityForResult();
        // The share is started for result with request code 10; the same code marks a share
        // resumed after a permission grant.
        assertEquals(10, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("image/png", share.intent.getType());
        // The receiving app can open the content uri only because of the read grant flag.
        assertTrue((share.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mirebex.CongratulationsGreetingCardsMaker.provider", stream.getAuthority());
        // The card is copied into my_images under the app's external pictures folder, which the
        // provider serves.
        File shared = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_images/Card.png");
        assertTrue(BitmapFactory.decodeFile(shared.getAbsolutePath()).sameAs(card()));
        // The first share sets ratekey to 1, and returning from it with RESULT_OK (-1) shows no
        // rate dialog; the second return does.
        assertEquals(1, myPref().getInt("ratekey", 0));
        shadowOf(screen).receiveResult(share.intent, -1, null);
        assertFalse(rateDialogShows());

        screen.shareButton.performClick();
        share = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(share.intent, -1, null);
        assertTrue(rateDialogShows());
    }

    @Test
    public void rateDialogRatesExplainsOrWaits() throws Exception {
        SaveAndShareCard screen = openOnCard();
        screen.showRateDialog();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping bawesome closes the dialog, sets key to 3 and opens the applink address.
        rate.findViewById(R.id.bawesome).performClick();
        assertFalse(rate.isShowing());
        assertEquals(3, myPref().getInt("key", 0));
        assertEquals(screen.getString(R.string.applink), shadowOf(screen).getNextStartedActivity().getDataString());

        // Resetting key to 0 proves that the breason path sets it to 3 by itself.
        myPref().edit().putInt("key", 0).commit();
        screen.showRateDialog();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.breason).performClick();
        assertEquals(3, myPref().getInt("key", 0));
        // The mail intent arrives wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@cardhelp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(screen.getString(R.string.app_name)));
        // With this check on, starting an intent that no activity resolves throws, as on a device
        // with no mail app, and the screen answers with a toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.showRateDialog();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.breason).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

        // Later on the rate dialog resets ratekey to 0, here from 2, so counting starts over.
        myPref().edit().putInt("ratekey", 2).commit();
        screen.showRateDialog();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.findViewById(R.id.blater).performClick();
        assertFalse(rate.isShowing());
        assertEquals(0, myPref().getInt("ratekey", -1));
    }

    @Test
    public void shareAppSendsTheStoreLink() throws Exception {
        SaveAndShareCard screen = openOnCard();
        // The app link is shared as plain text, with the app name as subject.
        screen.findViewById(R.id.shareapp).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals("text/plain", send.getType());
        assertEquals(screen.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(screen.getString(R.string.applink)));
    }

    @Test
    public void channelAsksOnceThenOpensAtOnce() throws Exception {
        SaveAndShareCard screen = openOnCard();
        screen.findViewById(R.id.youtube).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Not now closes the ask dialog and starts nothing.
        ask.findViewById(R.id.notNow).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.youtube).performClick();
        // Subscribe now opens the channel page and stores subscribed as true.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.subscribeNow).performClick();
        assertEquals("https://www.youtube.com/ExampleChannel", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(myPref().getBoolean("subscribed", false));

        // Once subscribed, a tap opens the page at once: the latest dialog stays the same object,
        // proving none was shown.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.youtube).performClick();
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("https://www.youtube.com/ExampleChannel", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void createAgainReopensSelectFrame() throws Exception {
        SaveAndShareCard screen = openOnCard();
        screen.createAgainButton.performClick();
        assertEquals(1, myPref().getInt("keyanim", 0));
        Screens.next(screen, SelectFrame.class);
    }

    @Test
    public void permissionResultResumesThePendingActionOrPointsToSettings() throws Exception {
        SaveAndShareCard screen = openOnCard();
        // With Image0.png already in the app's public pictures folder, the save is expected to
        // take the next free name, Image1.png.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                screen.getString(R.string.app_name));
        folder.mkdirs();
        new File(folder, "Image0.png").createNewFile();
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // On Android 9 and lower a tap on save or share sets the pending action and asks first.
        screen.pendingAction = 1;
        // Request code 1 with a grant resumes pendingAction 1, the save: the file is written, the
        // button disabled and the download dialog shown.
        screen.onRequestPermissionsResult(1, new String[0], granted);
        assertNotNull(BitmapFactory.decodeFile(new File(folder, "Image1.png").getAbsolutePath()));
        assertFalse(screen.saveButton.isEnabled());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.OkButton));

        // pendingAction 2 resumes the share, started with request code 10.
        screen.pendingAction = 2;
        screen.onRequestPermissionsResult(1, new String[0], granted);
        assertEquals(10, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // A denial shows a dialog whose permissionButton opens this app's details page in the
        // system settings.
        screen.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.permissionButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mirebex.CongratulationsGreetingCardsMaker", settings.getDataString());
    }
}
