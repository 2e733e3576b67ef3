/*
 * Starts the app and prints the shown texts of the toolbar, bottom bar and first page. It then
 * draws the window into a PNG. Native graphics mode is what makes Robolectric draw real pixels
 * into the bitmap.
 */
package com.brideno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app against the server stand-in and the sample catalogue,
 * prints what the screen shows and saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        startApp();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        // Takes the fragment at the pager's current position to find the first tab's views.
        Fragment page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        View toolbar = page.getView().findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + (toolbar == null ? "" : shownTexts(toolbar)));
        System.out.println("Tabs: " + shownTexts(activity.findViewById(R.id.bottom_bar)));
        System.out.println("First tab shows: " + shownTexts(page.getView()));

        View root = activity.getWindow().getDecorView();
        // 720 by 1280 px matches the configured 360dp by 640dp at xhdpi, where one dp is two
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        // The target folder may not exist yet, so it is created before the stream opens.
        out.getParentFile().mkdirs();
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
