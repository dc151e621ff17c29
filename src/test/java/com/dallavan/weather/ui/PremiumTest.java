/*
 * Covers the ad-free and purchase side of MainActivity, plus the drawer's exit, share, feedback
 * and more-apps items. Each test launches at 48.85, 2.35 and keeps the activity in main for the
 * tap and buy helpers; buy opens the purchase dialog from the drawer and taps its price. store
 * makes the billing client report a purchase in a given state. The tests then read
 * MyApplication.isPremium, the is_premium preference and which ad and drawer views are gone.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dallavan.core.AdManager;
import com.dallavan.weather.AppTest;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends AppTest {
    private MainActivity main;

    private void tap(int id) throws Exception {
        main.findViewById(id).performClick();
        idle(100);
    }

    /** nav_pro_version, then the price in the purchase dialog. */
    private void buy() throws Exception {
        tap(R.id.nav_pro_version);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_price).performClick();
        idle(100);
    }

    private static boolean premiumPref() {
        return AppPreferences.getInstance().getBoolean("is_premium", false);
    }

    /** The banner and the pro and more-apps items are gone. */
    private void adFree() {
        for (int id : new int[] {R.id.fl_ad_banner, R.id.nav_pro_version, R.id.nav_more_app}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void adSlotsStayEmpty() throws Exception {
        main = launch(48.85, 2.35);
        // Moving to page 1, then visiting unit settings and coming back, passes through the
        // screens that hold ad slots before they are checked.
        pager(main).setCurrentItem(1);
        idle(100);
        tap(R.id.nav_unit_setting);
        main.onBackPressed();
        idle(100);
        ViewGroup banner = main.findViewById(R.id.fl_ad_banner);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, ((ViewGroup) page(main, 0).requireView().findViewById(R.id.fl_ad_today)).getChildCount());
        assertTrue(AdManager.getInstance().getNativeAds().isEmpty());
        assertFalse(page(main, 1).requireView().findViewById(R.id.ad_view).isShown());
    }

    private static void store(String state) throws Exception {
        // The given purchaseState goes into the purchase JSON unchanged, with a fixed product id
        // and token and an empty signature.
        BillingClient.setTestPurchases(Collections.singletonList(new Purchase("{\"productId\":"
                + "\"com.top.weather.remove_ads\",\"purchaseToken\":\"t\",\"purchaseState\":" + state + "}", "")));
    }

    /** Declined, and a purchase still pending, leave the ads on. */
    @Test
    public void declinedPurchaseKeepsAds() throws Exception {
        main = launch(48.85, 2.35);
        // The first buy runs before any test purchase is set and the second with state "4";
        // neither may turn premium on.
        buy();
        store("4");
        buy();
        assertFalse(MyApplication.isPremium);
        assertFalse(premiumPref());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_pro_version).getVisibility());
    }

    @Test
    public void reportedPurchaseTurnsPremiumOnAndStays() throws Exception {
        main = launch(48.85, 2.35);
        store("1");
        buy();
        assertTrue(MyApplication.isPremium);
        assertTrue(premiumPref());
        adFree();
        // A second launch must still be ad-free, with the preference still set.
        main = launch(48.85, 2.35);
        adFree();
        assertTrue(premiumPref());
    }

    @Test
    public void backShowsExitDialogAndLeaving() throws Exception {
        main = launch(48.85, 2.35);
        main.onBackPressed();
        idle(100);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Showing the dialog alone must not finish the activity; only its positive button does.
        assertFalse(main.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareFeedbackAndMoreAppsFireIntents() throws Exception {
        main = launch(48.85, 2.35);
        tap(R.id.nav_share_app);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps an ACTION_SEND intent, read back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        tap(R.id.nav_feedback);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        tap(R.id.nav_more_app);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // More apps opens a market: link through ACTION_VIEW.
        assertEquals("market", store.getData().getScheme());
    }
}
