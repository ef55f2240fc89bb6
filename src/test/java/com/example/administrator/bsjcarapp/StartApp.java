/*
 * Reads the checked RadioButton's text and the visible tab page's last loaded address. It then
 * renders the decor view onto an ARGB_8888 bitmap with native graphics and writes that bitmap out
 * as a PNG at quality 100.
 */
package com.example.administrator.bsjcarapp;

import static com.example.administrator.bsjcarapp.Screens.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: runs the app from its launcher entry, prints the first screen and saves it as target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain().get();
        RadioGroup tabs = main.findViewById(R.id.main_radio_group);
        System.out.println("tab: " + ((RadioButton) main.findViewById(tabs.getCheckedRadioButtonId())).getText());
        System.out.println("page: " + page(shownWeb(main)));
        View screen = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view as laid out by setup; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }
}
