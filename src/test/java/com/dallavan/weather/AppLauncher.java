/*
 * Drives the whole app under Robolectric as a runnable entry point. launch waits until the Today
 * temperature shows. Then each of the three pager pages is selected in turn and the visible text
 * of its view tree is printed depth-first. Native graphics mode and the fixed screen qualifiers
 * let the decor view be drawn into a real bitmap at the end.
 */
package com.dallavan.weather;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.weather.ui.MainActivity;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: runs the stand-in servers on loopback, starts MainActivity with location
 * permission and a device fix (-Dlat, -Dlon; Paris by default), and prints what each page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(Double.parseDouble(System.getProperty("lat", "48.85")),
                Double.parseDouble(System.getProperty("lon", "2.35")));
        for (int page = 0; page < 3; page++) {
            pager(activity).setCurrentItem(page);
            // Selecting a page only queues the change; idling lets the pager create and lay out
            // that page's fragment before it is printed.
            idle(500);
            System.out.println("== " + pager(activity).getAdapter().getPageTitle(page));
            if (page == 0) {
                print(activity.findViewById(R.id.toolbar));
            }
            print(page(activity, page).getView());
        }
        // Goes back to page 0 so the screenshot shows the first page together with the toolbar.
        pager(activity).setCurrentItem(0);
        idle(200);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Hidden views, and views with a hidden ancestor, are skipped along with their whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
