/*
 * Runs the whole card path in one pass, from frame choice through content, details and preview to
 * the save screen, and checks that the saved card is the one shown.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Test
    public void walksFromTheFrameToTheSavedCard() {
        SelectFrame frame = Screens.open(SelectFrame.class);
        frame.findViewById(R.id.choose).performClick();
        SelectContent content = Screens.next(frame, SelectContent.class);
        content.findViewById(R.id.button).performClick();
        FillDetails details = Screens.next(content, FillDetails.class);
        ((EditText) details.findViewById(R.id.name)).setText("Ann");
        details.findViewById(R.id.next).performClick();
        DisplayCardPreview preview = Screens.next(details, DisplayCardPreview.class);
        preview.findViewById(R.id.save).performClick();
        SaveAndShareCard saved = Screens.next(preview, SaveAndShareCard.class);

        ImageView image = saved.findViewById(R.id.image);
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        // The shown bitmap has the preview card's width and, next, the same pixels as the file at
        // photoPath, so the screen shows what was written.
        assertEquals(preview.cardLayout.getWidth(), shown.getBitmap().getWidth());
        assertEquals(true, shown.getBitmap().sameAs(BitmapFactory.decodeFile(saved.photoPath)));
    }
}
