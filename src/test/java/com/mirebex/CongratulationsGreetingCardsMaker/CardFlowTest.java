/*
 * Robolectric tests that drive the card screens through their buttons and check what each stores
 * in the shared "Key" preferences, what it shows, and which activity or dialog it opens. Each test
 * opens its screen through Screens, clicks views by id and, where a click starts another screen,
 * takes it with Screens.next; dialog clicks are followed by idling the main looper so posted
 * callbacks run.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardFlowTest {

    @Test
    public void selectFrameWrapsAndStoresTheChosenFrame() {
        SelectFrame screen = Screens.open(SelectFrame.class);
        ImageView frame = screen.findViewById(R.id.frameImage);
        // Frames are compared by the colour Screens.colourOf reads from each drawable rather than
        // as objects, through the card helper below.
        assertEquals(card(screen, R.drawable.card_1), Screens.colourOf(frame.getDrawable()));

        // Prev from frame 1 wraps to 50; the two nexts then go 50 to 1 to 2.
        screen.findViewById(R.id.prev).performClick();
        assertEquals(card(screen, R.drawable.card_50), Screens.colourOf(frame.getDrawable()));
        screen.findViewById(R.id.next).performClick();
        screen.findViewById(R.id.next).performClick();
        assertEquals(card(screen, R.drawable.card_2), Screens.colourOf(frame.getDrawable()));

        screen.findViewById(R.id.choose).performClick();
        // The stored number is 1-based: card_2 is saved as 2.
        assertEquals(2, screen.getSharedPreferences("Key", 0).getInt("image", 0));
        Screens.next(screen, SelectContent.class);
        // A fresh preview reads that stored 2 and uses card_2 as its card background.
        DisplayCardPreview preview = Screens.open(DisplayCardPreview.class);
        assertEquals(card(screen, R.drawable.card_2), Screens.colourOf(preview.cardLayout.getBackground()));
    }

    @Test
    public void selectContentBrowsesTitlesAndMessagesWithHistory() {
        // Both histories are static and survive between tests, so they are emptied before the
        // screen opens.
        SelectContent.titleHistory.clear();
        SelectContent.contentHistory.clear();
        SelectContent screen = Screens.open(SelectContent.class);
        String[] titles = screen.getResources().getStringArray(R.array.Title);
        String[] contents = screen.getResources().getStringArray(R.array.Content);
        EditText title = screen.findViewById(R.id.etTitle);
        EditText content = screen.findViewById(R.id.etContent);
        assertEquals(titles[0], title.getText().toString());
        assertEquals(contents[0], content.getText().toString());

        // Titles do not wrap backwards: prev on the first title leaves titles[0] shown.
        screen.findViewById(R.id.titlePrev).performClick();
        assertEquals(titles[0], title.getText().toString());
        screen.findViewById(R.id.titleNext).performClick();
        // Typing over titles[1] replaces that history entry, so the next press shows titles[2] and
        // the one after comes back to the typed title, not titles[1].
        title.setText("Our own title");
        screen.findViewById(R.id.titleNext).performClick();
        assertEquals(titles[2], title.getText().toString());
        screen.findViewById(R.id.titlePrev).performClick();
        assertEquals("Our own title", title.getText().toString());
        // Two more presses walk back past the typed title to titles[0].
        screen.findViewById(R.id.titlePrev).performClick();
        screen.findViewById(R.id.titlePrev).performClick();
        assertEquals(titles[0], title.getText().toString());

        content.setText("Our own message");
        // Messages do wrap: contents.length presses from index 0 come round to contents[0] again,
        // and one prev from there shows the last message.
        for (int i = 0; i < contents.length; i++) {
            screen.findViewById(R.id.next).performClick();
        }
        assertEquals(contents[0], content.getText().toString());
        screen.findViewById(R.id.prev).performClick();
        assertEquals(contents[contents.length - 1], content.getText().toString());
        // Walking back the remaining contents.length - 1 steps reaches the start, where the typed
        // message is returned rather than contents[0].
        for (int i = 1; i < contents.length; i++) {
            screen.findViewById(R.id.prev).performClick();
        }
        assertEquals("Our own message", content.getText().toString());
    }

    @Test
    public void selectContentContinuesGoesBackAndOpensGiftsAndOffers() {
        SelectContent screen = Screens.open(SelectContent.class);
        ((EditText) screen.findViewById(R.id.etTitle)).setText("Hooray!");
        // Continue stores the edited title and the untouched first message as "title" and
        // "content", then opens FillDetails.
        screen.findViewById(R.id.button).performClick();
        SharedPreferences key = screen.getSharedPreferences("Key", 0);
        assertEquals("Hooray!", key.getString("title", null));
        assertEquals(screen.contents[0], key.getString("content", null));
        Screens.next(screen, FillDetails.class);

        // The same screen is used again after FillDetails is taken; aboutus opens GiftsAndOffers,
        // whose back button finishes it.
        screen.findViewById(R.id.aboutus).performClick();
        GiftsAndOffers gifts = Screens.next(screen, GiftsAndOffers.class);
        assertTrue(Screens.shownText(gifts.getWindow().getDecorView()).contains(gifts.getString(R.string.gifts_text)));
        gifts.findViewById(R.id.back).performClick();
        assertTrue(gifts.isFinishing());

        // Back finishes SelectContent itself.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fillDetailsPicksDateAndTimeClearsAndStores() {
        FillDetails screen = Screens.open(FillDetails.class);
        EditText date = screen.findViewById(R.id.datet);
        EditText time = screen.findViewById(R.id.time);
        date.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March, and the field shows day/month/year as
        // 5/3/2027.
        datePicker.updateDate(2027, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/3/2027", date.getText().toString());
        time.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker uses a 24-hour clock, and the field pads both parts to two digits,
        // 07:05.
        assertTrue(shadowOf(timePicker).getIs24HourView());
        timePicker.updateTime(7, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:05", time.getText().toString());

        int[] fields = {R.id.name, R.id.recipient, R.id.venue};
        for (int field : fields) {
            ((EditText) screen.findViewById(field)).setText("x");
        }
        // Clear empties all five fields, including the date and time that were set through the
        // pickers.
        screen.findViewById(R.id.clear).performClick();
        for (int field : new int[]{R.id.name, R.id.recipient, R.id.venue, R.id.datet, R.id.time}) {
            assertEquals("", ((EditText) screen.findViewById(field)).getText().toString());
        }

        ((EditText) screen.findViewById(R.id.name)).setText("Ann");
        ((EditText) screen.findViewById(R.id.recipient)).setText("Bob");
        ((EditText) screen.findViewById(R.id.venue)).setText("Town Hall");
        date.setText("5/3/2027");
        time.setText("07:05");
        // Next saves the five fields under their own keys in "Key" and opens DisplayCardPreview.
        screen.findViewById(R.id.next).performClick();
        SharedPreferences key = screen.getSharedPreferences("Key", 0);
        assertArrayEquals(new String[]{"Ann", "Bob", "Town Hall", "5/3/2027", "07:05"}, new String[]{
                key.getString("name", null), key.getString("recipient", null), key.getString("venue", null),
                key.getString("date", null), key.getString("time", null)});
        Screens.next(screen, DisplayCardPreview.class);

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fillDetailsOfferButtonsSendMailOpenTheOrderPageAndContactSupport() {
        FillDetails screen = Screens.open(FillDetails.class);
        // Email opens a chooser wrapping a message/rfc822 intent.
        screen.findViewById(R.id.buttonEmail).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Buy now opens a web page with ACTION_VIEW.
        screen.findViewById(R.id.buttonBuyNow).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, order.getAction());
        assertTrue(order.getDataString().startsWith("http://www.acmetext.example/"));

        screen.findViewById(R.id.buttonContact).performClick();
        // Contact also goes through a chooser; the wrapped intent is a bare mailto: with the
        // support address and a subject ending in the app name.
        Intent contact = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", contact.getDataString());
        assertArrayEquals(new String[]{"support@acmetext.example"}, contact.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(contact.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(screen.getString(R.string.app_name)));

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // nothing can handle, so the contact button falls back to its no-email toast.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.buttonContact).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAndShareCardOpensGiftsAndOffers() {
        SaveAndShareCard screen = Screens.open(SaveAndShareCard.class);
        screen.findViewById(R.id.aboutus).performClick();
        Screens.next(screen, GiftsAndOffers.class);
    }

    /**
     * Reduces a frame drawable to the same colour value that the shown image is compared by.
     */
    private static int card(SelectFrame screen, int drawable) {
        return Screens.colourOf(screen.getDrawable(drawable));
    }
}
