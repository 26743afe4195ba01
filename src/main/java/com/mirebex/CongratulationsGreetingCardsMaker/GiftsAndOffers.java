/*
 * A plain screen that shows the gifts_and_offers layout and whose only action is its back button
 * closing it.
 */
package com.mirebex.CongratulationsGreetingCardsMaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class GiftsAndOffers extends AppCompatActivity {

    Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifts_and_offers);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to whichever screen opened this one; CardFlowTest opens it from
                // both SelectContent and SaveAndShareCard.
                finish();
            }
        });
    }
}
