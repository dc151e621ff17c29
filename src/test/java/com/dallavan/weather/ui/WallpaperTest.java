/*
 * Tests choosing, removing and refusing wallpapers through the drawer's wallpaper screen and
 * through WallpaperDialogFragment shown over MainFragment. The field main is set by picker() or by
 * a test's own launch, and open(), tap() on drawer items and answerPicker() all work on it, so one
 * of those must come first. answerPicker() writes a small JPEG to the cache directory, answers the
 * last activity the screen started for a result with that file's Uri, and waits for an outcome.
 * The tests then check the "wallpaper_number" preference (3 third built-in, -1 image, -2 removed,
 * 0 default) and the ImageViews on the main and location screens.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.AppTest;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends AppTest {
    private MainActivity main;

    /** Launches and opens the drawer's wallpaper screen; gives its view. */
    private View picker() throws Exception {
        main = launch(48.85, 2.35);
        return open(R.id.nav_change_wallpaper);
    }

    /** Taps a drawer item; gives the view of the screen it opens. */
    private View open(int item) throws Exception {
        // Searching from the decor view reaches drawer items that lie outside layout_main.
        tap(main.getWindow().getDecorView(), item);
        // requireView() throws if the opened fragment has no view, so a tap that opens nothing
        // fails here.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main).requireView();
    }

    private void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        idle(100);
    }

    /** Picks wallpaper 3 and taps Done. */
    private void chooseThird(View root) throws Exception {
        ((RecyclerView) root.findViewById(R.id.rv_wallpaper)).findViewHolderForAdapterPosition(3)
                .itemView.performClick();
        idle(100);
        tap(root, R.id.btn_done);
    }

    /** Answers the image picker the screen started with a JPEG stored as name. */
    private void answerPicker(String name) throws Exception {
        answerPicker(name, false);
    }

    /** The same, rotating the device while the image is read when asked. */
    private void answerPicker(String name, boolean rotate) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are a JPEG whatever the name says, so when gifIsRefused's "anim.gif" is
            // refused, the name or its Uri alone makes the difference.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Needs an earlier start for a result from the screen; the reply carries RESULT_OK with
        // the file's Uri as data, as an image picker's would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (rotate) {
            // Recreating right after the result arrives is how
            // dialogKeepsAnImageReadDuringARotation checks that the choice survives a rotation.
            main.recreate();
        }
        // Either outcome ends the wait: -1 once the image became the wallpaper, or a toast when it
        // was refused, so gifIsRefused uses the same helper.
        waitFor(() -> wallpaper() == -1 || ShadowToast.getLatestToast() != null);
    }

    private void pick(String name) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View view = picker();
        ((Toolbar) view.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        idle(100);
        answerPicker(name);
    }

    private static int wallpaper() {
        return AppPreferences.getInstance().getInt("wallpaper_number", 0);
    }

    private static int resId(View root, int id) {
        // Robolectric records the resource a drawable was loaded from, so it can be compared with
        // R.drawable.wallpaper3.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap bitmap(View root) {
        // The cast fails for any drawable that is not a BitmapDrawable, and a null drawable throws
        // on getBitmap().
        return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_wallpaper)).getDrawable()).getBitmap();
    }

    @Test
    public void builtInWallpaperShowsEverywhereAndStays() throws Exception {
        chooseThird(picker());
        assertEquals(3, wallpaper());
        View home = main.findViewById(R.id.layout_main);
        assertEquals(R.drawable.wallpaper3, resId(home, R.id.iv_wallpaper));
        assertEquals(R.drawable.wallpaper3, resId(home, R.id.iv_nav_wallpaper));
        assertEquals(R.drawable.wallpaper3, resId(open(R.id.nav_manager_location), R.id.iv_wallpaper));
        // A new launch must read the choice back, showing it persisted.
        MainActivity again = launch(48.85, 2.35);
        assertEquals(R.drawable.wallpaper3, resId(again.findViewById(R.id.layout_main), R.id.iv_wallpaper));
    }

    @Test
    public void doneWithNothingChosenAsksForOne() throws Exception {
        tap(picker(), R.id.btn_done);
        assertEquals(main.getString(R.string.msg_choose_picture), ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallpaper());
    }

    @Test
    public void jpegFromStorageBecomesTheWallpaper() throws Exception {
        pick("photo.jpg");
        assertEquals(-1, wallpaper());
        assertNotNull(bitmap(main.findViewById(R.id.layout_main)));
        assertNotNull(bitmap(open(R.id.nav_manager_location)));
    }

    @Test
    public void gifIsRefused() throws Exception {
        pick("anim.gif");
        assertEquals(main.getString(R.string.msg_set_background_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, wallpaper());
    }

    @Test
    public void removeClearsTheWallpaper() throws Exception {
        tap(picker(), R.id.text_remove);
        assertEquals(-2, wallpaper());
        // As bitmap() needs a BitmapDrawable, the main screen must keep one with no bitmap after
        // removal, while the location screen's ImageView holds no drawable at all.
        assertNull(bitmap(main.findViewById(R.id.layout_main)));
        assertNull(((ImageView) open(R.id.nav_manager_location).findViewById(R.id.iv_wallpaper)).getDrawable());
    }

    /** The dialog, shown over the main screen, sets a built-in one and then an image. */
    @Test
    public void dialogChoosesTheSameWay() throws Exception {
        main = launch(48.85, 2.35);
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        // The dialog reports through the home fragment's onWallpaperChanged, which is how home's
        // ImageView gets the new picture.
        WallpaperDialogFragment dialog = WallpaperDialogFragment.newInstance(home::onWallpaperChanged);
        dialog.show(main.getSupportFragmentManager(), null);
        idle(100);
        chooseThird(dialog.requireView());
        assertEquals(3, wallpaper());
        assertEquals(R.drawable.wallpaper3, resId(home.requireView(), R.id.iv_wallpaper));
        // A null dialog shows it dismissed itself once the choice was made.
        assertNull(dialog.getDialog());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The dismissed dialog is not reused; a fresh instance is shown for the image path.
        dialog = WallpaperDialogFragment.newInstance(home::onWallpaperChanged);
        dialog.show(main.getSupportFragmentManager(), null);
        idle(100);
        tap(dialog.requireView(), R.id.btn_select_image);
        answerPicker("photo.jpg");
        assertEquals(-1, wallpaper());
        assertNotNull(bitmap(home.requireView()));
        assertNull(dialog.getDialog());
    }

    @Test
    public void dialogKeepsAnImageReadDuringARotation() throws Exception {
        main = launch(48.85, 2.35);
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperDialogFragment dialog = WallpaperDialogFragment.newInstance(home::onWallpaperChanged);
        dialog.show(main.getSupportFragmentManager(), null);
        idle(100);
        tap(dialog.requireView(), R.id.btn_select_image);
        // Passing true recreates the activity after the picker answers, so the result must outlive
        // the old activity.
        answerPicker("photo.jpg", true);
        assertEquals(-1, wallpaper());
    }
}
