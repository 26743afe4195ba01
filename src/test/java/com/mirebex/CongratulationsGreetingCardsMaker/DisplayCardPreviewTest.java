/*
 * Robolectric tests for the card preview screen: each opens it on preferences written by store,
 * then works its drag, resize, pinch, colour, font, photo, hint, reset, close, save and permission
 * paths and checks the views, dialogs and started intents that result. Views are reached through
 * the screen's own fields, dialogs through the latest shown dialog, and posted work is flushed
 * with idle before results are read. Photo tests build JPEGs with a set EXIF orientation to check
 * the size and turning of the background.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DisplayCardPreviewTest {

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Screens.forgetFileProviderRoots();
    }

    /**
     * Writes every "Key" value the preview reads, with a fixed title and message; commit() is
     * synchronous, so a screen opened right after sees them.
     */
    private static void store(int image, String name, String recipient, String date, String time, String venue) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Key", 0).edit()
                .putString("title", "Well Done!").putString("content", "So proud of you!")
                .putString("name", name).putString("recipient", recipient).putString("date", date)
                .putString("time", time).putString("venue", venue).putInt("image", image).commit();
    }

    private static DisplayCardPreview openCard() {
        // Frame 7 and all five details filled, the card most tests start from.
        store(7, "Ann", "Bob", "5/3/2027", "07:05", "Town Hall");
        return Screens.open(DisplayCardPreview.class);
    }

    /**
     * Several tests compare the result with assertSame, so they depend on the same asset path
     * giving back the same Typeface object.
     */
    private static Typeface font(Activity screen, String file) {
        return Typeface.createFromAsset(screen.getAssets(), "fonts/" + file);
    }

    /**
     * The twelve texts that plus, minus and pinch resize and that the colour test checks;
     * commaText is left out here and checked separately.
     */
    private static TextView[] sizedTexts(DisplayCardPreview c) {
        return new TextView[]{c.contentText, c.recipientText, c.dearText, c.titleText, c.nameText, c.fromText,
                c.dateText, c.dateLabelText, c.timeText, c.timeLabelText, c.venueText, c.venueLabelText};
    }

    /**
     * Runs whatever is queued on the main looper, so posted work is done before results are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheStoredTextsFrameAndFonts() {
        DisplayCardPreview card = openCard();
        // Shown texts in layout order: title, Dear, recipient, comma, message, From, name, then
        // each label before its value.
        assertEquals("Well Done!\nDear\nBob\n,\nSo proud of you!\nFrom\nAnn\nDate\n5/3/2027\nTime\n07:05\nVenue\nTown Hall\n",
                Screens.shownText(card.cardLayout));
        assertEquals(Screens.colourOf(card.getDrawable(R.drawable.card_7)), Screens.colourOf(card.cardLayout.getBackground()));
        assertSame(font(card, "title_text.ttf"), card.titleText.getTypeface());
        assertSame(font(card, "title_text.ttf"), card.venueLabelText.getTypeface());
        assertSame(font(card, "bodyFont.ttf"), card.contentText.getTypeface());
        assertSame(font(card, "bodyFont.ttf"), card.dearText.getTypeface());

        // Frame 51 is past the fifty frames and falls back to card_1; with every detail empty, the
        // six labels become INVISIBLE while the title stays.
        store(51, "", "", "", "", "");
        DisplayCardPreview empty = Screens.open(DisplayCardPreview.class);
        assertEquals(Screens.colourOf(card.getDrawable(R.drawable.card_1)), Screens.colourOf(empty.cardLayout.getBackground()));
        for (TextView label : new TextView[]{empty.fromText, empty.dearText, empty.commaText, empty.dateLabelText,
                empty.timeLabelText, empty.venueLabelText}) {
            assertEquals(View.INVISIBLE, label.getVisibility());
        }
        assertEquals(View.VISIBLE, empty.titleText.getVisibility());
        // INVISIBLE keeps the labels' space, so the lower block sits at the same top as on the
        // full card.
        assertEquals(card.linearLayoutSix.getTop(), empty.linearLayoutSix.getTop());
    }

    @Test
    public void eachBlockFollowsTheFinger() {
        DisplayCardPreview card = openCard();
        // Each of the seven blocks is pressed 5,5 into it and moved to 35,55; it must shift by the
        // finger's offset, 30 right and 50 down, not jump to the touch point.
        for (View block : new View[]{card.titleText, card.mainLayout, card.linearLayoutThree, card.linearLayoutL,
                card.linearLayoutSix, card.timeLayout, card.venueLayout}) {
            float x = block.getX();
            float y = block.getY();
            long now = SystemClock.uptimeMillis();
            assertTrue(block.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 5, y + 5, 0)));
            block.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + 35, y + 55, 0));
            // Idling lets any position update the move posted run before the new x and y are read.
            idle();
            assertEquals(x + 30, block.getX(), 0.01);
            assertEquals(y + 50, block.getY(), 0.01);
        }
    }

    @Test
    public void plusMinusAndPinchResizeTheTwelveTexts() {
        DisplayCardPreview card = openCard();
        TextView[] texts = sizedTexts(card);
        // Unit 0 is pixels; giving the title 30 px makes the sizes differ, which shows each text
        // is changed from its own size.
        card.titleText.setTextSize(0, 30f);
        float[] before = new float[texts.length];
        for (int i = 0; i < texts.length; i++) {
            before[i] = texts[i].getTextSize();
        }
        // Plus adds 0.5 px to every one of the twelve; two minus presses then leave each 0.5 px
        // below where it began.
        card.plusButton.performClick();
        for (int i = 0; i < texts.length; i++) {
            assertEquals(before[i] + 0.5f, texts[i].getTextSize(), 0.001);
        }
        card.minusButton.performClick();
        card.minusButton.performClick();
        for (int i = 0; i < texts.length; i++) {
            assertEquals(before[i] - 0.5f, texts[i].getTextSize(), 0.001);
        }

        // The fingers start at x 100 and 300 (span 200), then move to spans 240 and 320. Every
        // text ends at the message's size times 320/240, so the step from 200 to 240 does not
        // count and all twelve take one size derived from contentText.
        float content = card.contentText.getTextSize();
        long t = SystemClock.uptimeMillis();
        card.onTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 100, 0));
        // The pointer index 1 is packed into the action's upper bits, marking the second finger as
        // the one going down.
        card.onTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        card.onTouchEvent(pinch(t + 20, MotionEvent.ACTION_MOVE, 80, 320));
        card.onTouchEvent(pinch(t + 40, MotionEvent.ACTION_MOVE, 40, 360));
        for (TextView text : texts) {
            assertEquals(content * 320f / 240f, text.getTextSize(), 0.01);
        }
    }

    /** Two fingers on one horizontal line, at x {@code first} and {@code second}. */
    private static MotionEvent pinch(long time, int action, float first, float second) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {first, second};
        // ACTION_DOWN carries only the first finger; every later event carries both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // Meta and button state 0, x and y precision 1, and device id, edge flags, source and
        // flags all 0.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void eachSwatchColoursAllThirteenTexts() {
        DisplayCardPreview card = openCard();
        // The swatch ids and colours are parallel arrays: swatch i must show and apply colours[i].
        int[] swatches = {R.id.imageButtonred, R.id.imageButtonpink, R.id.imageButtonOrange, R.id.imageButtonYellow,
                R.id.imageButtonYelloLight, R.id.imageButtonPurple, R.id.imageButtonIndigo, R.id.imageButtonBlue,
                R.id.imageButtonCyan, R.id.imageButtonTeal, R.id.imageButtonGreen, R.id.imageButtonDarkGreen,
                R.id.imageButtonBrown, R.id.imageButtonGrey, R.id.imageButtonBlack, R.id.imageButtonWhite};
        String[] colours = {"#f80023", "#E91E63", "#FF5722", "#FFEB3B", "#FFC107", "#9C27B0", "#3F51B5", "#2196F3",
                "#00BCD4", "#009688", "#4CAF50", "#00E676", "#795548", "#9E9E9E", "#000000", "#ffffff"};
        for (int i = 0; i < swatches.length; i++) {
            // The dialog is opened anew for each swatch, since a click on a swatch dismisses it.
            card.colorButton.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            View swatch = dialog.findViewById(swatches[i]);
            assertEquals(Color.parseColor(colours[i]), Screens.colourOf(swatch.getBackground()));
            swatch.performClick();
            assertFalse(dialog.isShowing());
            for (TextView text : sizedTexts(card)) {
                assertEquals(Color.parseColor(colours[i]), text.getCurrentTextColor());
            }
            // Thirteen texts in all: the twelve sized ones plus the comma.
            assertEquals(Color.parseColor(colours[i]), card.commaText.getCurrentTextColor());
        }
    }

    @Test
    public void eachFontEntrySetsTheValueTextsOnly() {
        DisplayCardPreview card = openCard();
        int[] entries = {R.id.font1, R.id.font2, R.id.font3, R.id.font4, R.id.font5, R.id.font6, R.id.font7,
                R.id.font8, R.id.font9, R.id.font10, R.id.font11};
        for (int i = 0; i < entries.length; i++) {
            // Entry i uses font(i + 1); only font10 is an .otf file, hence the i == 9 case.
            Typeface chosen = font(card, "font" + (i + 1) + (i == 9 ? ".otf" : ".ttf"));
            card.fontButton.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView entry = dialog.findViewById(entries[i]);
            assertSame(chosen, entry.getTypeface());
            entry.performClick();
            assertFalse(dialog.isShowing());
            // The chosen font goes to seven texts, the values plus the message and Dear; the title
            // and four labels keep title_text.ttf.
            for (TextView text : new TextView[]{card.contentText, card.nameText, card.recipientText, card.venueText,
                    card.dateText, card.timeText, card.dearText}) {
                assertSame(chosen, text.getTypeface());
            }
            for (TextView text : new TextView[]{card.titleText, card.fromText, card.dateLabelText, card.timeLabelText,
                    card.venueLabelText}) {
                assertSame(font(card, "title_text.ttf"), text.getTypeface());
            }
        }
    }

    /** A JPEG of the given size with the given EXIF orientation. */
    private static byte[] photo(int width, int height, int orientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough: only the size and the EXIF orientation written afterwards
            // matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    private static Bitmap background(DisplayCardPreview card) {
        // Valid only after a photo was set, when the background is a BitmapDrawable.
        return ((BitmapDrawable) card.cardLayout.getBackground()).getBitmap();
    }

    /**
     * Opens the photo source dialog, clicks the camera or gallery row by id, checks the dialog
     * closed and returns the intent started for a result.
     */
    private static ShadowActivity.IntentForResult choose(DisplayCardPreview card, int source) {
        card.galleryButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(source).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(card).getNextStartedActivityForResult();
    }

    @Test
    public void cameraPhotoBecomesTheBackgroundAtHalfSizeTurnedUpright() throws Exception {
        // Registers a camera activity answering ACTION_IMAGE_CAPTURE in the default category, so
        // the capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packages).addIntentFilterForActivity(camera, capturing);
        DisplayCardPreview card = openCard();

        ShadowActivity.IntentForResult capture = choose(card, R.id.linearCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        // The camera is given a content URI of the app's FileProvider to write into; the test
        // writes the photo there itself.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mirebex.CongratulationsGreetingCardsMaker.provider", output.getAuthority());
        try (OutputStream out = card.getContentResolver().openOutputStream(output)) {
            // 40x20 with a 90-degree turn: the screen halves it to 20x10 and turns it upright to
            // 10x20.
            out.write(photo(40, 20, ExifInterface.ORIENTATION_ROTATE_90));
        }
        shadowOf(card).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(10, background(card).getWidth());
        assertEquals(20, background(card).getHeight());
    }

    @Test
    public void galleryPhotoBecomesTheBackgroundUnlessCancelledOrUnreadable() throws Exception {
        DisplayCardPreview card = openCard();
        ShadowActivity.IntentForResult pick = choose(card, R.id.linearGallery);
        // Gallery picks use ACTION_PICK with request code 4, against 1 for the camera.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // 40x20 turned 270 degrees becomes 20x40; unlike the camera photo it is not halved.
        byte[] jpeg = photo(40, 20, ExifInterface.ORIENTATION_ROTATE_270);
        shadowOf(card.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Drawable shown = card.cardLayout.getBackground();
        assertEquals(20, background(card).getWidth());
        assertEquals(40, background(card).getHeight());

        pick = choose(card, R.id.linearGallery);
        // A cancelled pick leaves the very same background drawable in place.
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertSame(shown, card.cardLayout.getBackground());

        Uri broken = Uri.parse("content://media/external/images/media/10");
        // Three bytes that are no image: the pick is ignored and the background stays.
        shadowOf(card.getContentResolver()).registerInputStreamSupplier(broken, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        pick = choose(card, R.id.linearGallery);
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(broken));
        assertSame(shown, card.cardLayout.getBackground());
    }

    @Test
    public void scaleForDisplayDividesBySteps() {
        DisplayCardPreview card = openCard();
        // Traced sizes: 1600x1500 is kept, one more row halves it to 800x750, and 2600x2501 is
        // divided by 3, 2600/3 truncating to 866.
        Bitmap kept = card.scaleForDisplay(Bitmap.createBitmap(1600, 1500, Bitmap.Config.ARGB_8888));
        assertEquals(1600, kept.getWidth());
        Bitmap halved = card.scaleForDisplay(Bitmap.createBitmap(1600, 1501, Bitmap.Config.ARGB_8888));
        assertEquals(800, halved.getWidth());
        assertEquals(750, halved.getHeight());
        Bitmap third = card.scaleForDisplay(Bitmap.createBitmap(2600, 2501, Bitmap.Config.ARGB_8888));
        assertEquals(866, third.getWidth());
    }

    @Test
    public void hintShowsInFontSixUntilGotIt() {
        DisplayCardPreview card = openCard();
        card.hintButton.performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        // The hint title uses font6.ttf; gotit closes the dialog.
        assertSame(font(card, "font6.ttf"), ((TextView) hint.findViewById(R.id.hint_title)).getTypeface());
        hint.findViewById(R.id.gotit).performClick();
        assertFalse(hint.isShowing());
    }

    @Test
    public void resetAsksThenRecreatesTheCardAsOpened() {
        store(7, "Ann", "Bob", "5/3/2027", "07:05", "Town Hall");
        // The controller is kept to see whether reset replaces the activity instance.
        ActivityController<DisplayCardPreview> controller = Robolectric.buildActivity(DisplayCardPreview.class).setup();
        DisplayCardPreview card = controller.get();
        float size = card.titleText.getTextSize();
        int colour = card.titleText.getCurrentTextColor();
        float x = card.titleText.getX();
        card.plusButton.performClick();
        card.titleText.setTextColor(Color.RED);
        card.titleText.setX(x + 40);

        card.findViewById(R.id.reset).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The reset dialog is the support-library AlertDialog, so its title is found by the
        // appcompat alertTitle id.
        assertEquals("Reset all changes!", ((TextView) ask.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Declining leaves the same instance with its changes, such as the 0.5 px larger title.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(card, controller.get());
        assertEquals(size + 0.5f, card.titleText.getTextSize(), 0.001);

        card.findViewById(R.id.reset).performClick();
        ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming recreates the activity after idling, and the new instance has the title's
        // size, colour and x as first opened.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DisplayCardPreview again = controller.get();
        assertNotEquals(card, again);
        assertEquals(size, again.titleText.getTextSize(), 0.001);
        assertEquals(colour, again.titleText.getCurrentTextColor());
        assertEquals(x, again.titleText.getX(), 0.01);
    }

    @Test
    public void closeFinishes() {
        DisplayCardPreview card = openCard();
        // Close only finishes the screen.
        card.closeButton.performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void saveWritesTheShownCardAndOpensSaveAndShare() {
        DisplayCardPreview card = openCard();
        card.saveButton.performClick();
        // The card is written as Card.png in the private imageDir directory, and the path goes to
        // SaveAndShareCard as the "photopath" extra.
        File saved = new File(card.getDir("imageDir", 0), "Card.png");
        Intent intent = shadowOf(card).peekNextStartedActivity();
        assertEquals(saved.getAbsolutePath(), intent.getStringExtra("photopath"));
        Bitmap png = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The PNG has the card layout's own size, and pixel 2,2 is the frame's colour.
        assertEquals(card.cardLayout.getWidth(), png.getWidth());
        assertEquals(card.cardLayout.getHeight(), png.getHeight());
        assertEquals(Screens.colourOf(card.getDrawable(R.drawable.card_7)), png.getPixel(2, 2));
        // More than 100 pixels in #212121, the text colour here, show the texts were drawn onto
        // the card, not just the frame.
        int textPixels = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                textPixels += png.getPixel(x, y) == Color.parseColor("#212121") ? 1 : 0;
            }
        }
        assertTrue(textPixels > 100);

        SaveAndShareCard next = Screens.next(card, SaveAndShareCard.class);
        // The next screen shows a bitmap identical to the saved file.
        assertTrue(((BitmapDrawable) next.cardImage.getDrawable()).getBitmap().sameAs(png));
    }

    @Test
    public void refusedPermissionPointsToTheAppSettings() {
        DisplayCardPreview card = openCard();
        // A refusal for request code 1 shows a dialog whose text is R.string.msg read as HTML; its
        // button opens this app's details page in Settings.
        card.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Html.fromHtml(card.getString(R.string.msg)).toString(),
                ((TextView) dialog.findViewById(R.id.permissiontextview)).getText().toString());
        dialog.findViewById(R.id.permissionButton).performClick();
        Intent settings = shadowOf(card).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mirebex.CongratulationsGreetingCardsMaker", settings.getDataString());
    }
}
