/*
 * Keeps a 1-based frame number that the previous and next buttons step around a ring of drawables,
 * redrawing the image through showFrame after each step. Choosing saves that number and moves on
 * to SelectContent, leaving this screen on the back stack.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * First step of making a card: shows the frames card_1 to card_50 one at a time and stores the
 * chosen number as "image" in the "Key" preferences, which DisplayCardPreview reads.
 */
public class SelectFrame extends AppCompatActivity {

    /**
     * Index i holds frame i + 1, so frameNumber must have one subtracted to become an index; the
     * array length, 50, is also the wrap point for both buttons.
     */
    static final int[] frames = {
            R.drawable.card_1, R.drawable.card_2, R.drawable.card_3, R.drawable.card_4, R.drawable.card_5,
            R.drawable.card_6, R.drawable.card_7, R.drawable.card_8, R.drawable.card_9, R.drawable.card_10,
            R.drawable.card_11, R.drawable.card_12, R.drawable.card_13, R.drawable.card_14, R.drawable.card_15,
            R.drawable.card_16, R.drawable.card_17, R.drawable.card_18, R.drawable.card_19, R.drawable.card_20,
            R.drawable.card_21, R.drawable.card_22, R.drawable.card_23, R.drawable.card_24, R.drawable.card_25,
            R.drawable.card_26, R.drawable.card_27, R.drawable.card_28, R.drawable.card_29, R.drawable.card_30,
            R.drawable.card_31, R.drawable.card_32, R.drawable.card_33, R.drawable.card_34, R.drawable.card_35,
            R.drawable.card_36, R.drawable.card_37, R.drawable.card_38, R.drawable.card_39, R.drawable.card_40,
            R.drawable.card_41, R.drawable.card_42, R.drawable.card_43, R.drawable.card_44, R.drawable.card_45,
            R.drawable.card_46, R.drawable.card_47, R.drawable.card_48, R.drawable.card_49, R.drawable.card_50};

    /**
     * Kept in the range 1 to frames.length; it starts at 1, so the screen opens on card_1.
     */
    int frameNumber = 1;
    ImageView frameImage;
    Button prevButton, nextButton, chooseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_frame);

        frameImage = findViewById(R.id.frameImage);
        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        chooseButton = findViewById(R.id.choose);
        // Drawn once before any click, so the image matches frameNumber from the start.
        showFrame();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next wraps from the last frame to the first: at 50 it becomes 1, otherwise 7
                // becomes 8.
                frameNumber = frameNumber == frames.length ? 1 : frameNumber + 1;
                showFrame();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prev wraps the other way: at 1 it becomes 50, so a first press shows card_50.
                frameNumber = frameNumber == 1 ? frames.length : frameNumber - 1;
                showFrame();
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("Key", MODE_PRIVATE).edit();
                editor.putInt("image", frameNumber);
                // apply() writes to disk in the background, but later reads of the same
                // preferences in this process already see the new value, so the next screens can
                // read it at once.
                editor.apply();
                startActivity(new Intent(SelectFrame.this, SelectContent.class));
            }
        });
    }

    void showFrame() {
        frameImage.setImageResource(frames[frameNumber - 1]);
    }
}
