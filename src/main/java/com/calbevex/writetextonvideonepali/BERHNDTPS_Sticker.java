/*
 * Decodes every file of the Sticker asset folder up front in onCreate and adds one image row per
 * file, in the order list() returns. Each row's click stores its own bitmap in a static field,
 * sets RESULT_OK and finishes.
 */
package com.calbevex.writetextonvideonepali;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * Lists the stickers in the Sticker asset folder. A tap hands that sticker to the editor through
 * BERHNDTPS_Util.bmpsticker with RESULT_OK; back closes without a result.
 */
public class BERHNDTPS_Sticker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.berhndtps_activity_sticker);
        LinearLayout lin = findViewById(R.id.linsticker);
        try {
            for (String name : getAssets().list("Sticker")) {
                final Bitmap bmp = BitmapFactory.decodeStream(getAssets().open("Sticker/" + name));
                ImageView img = new ImageView(this);
                img.setImageBitmap(bmp);
                img.setPadding(0, 8, 0, 8);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static field is the handover; the result itself carries no data.
                        BERHNDTPS_Util.bmpsticker = bmp;
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                lin.addView(img);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
