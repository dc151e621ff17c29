/*
 * Stand-in for DuoNavigationDrawer's DuoDrawerLayout (not served here): a plain androidx
 * DrawerLayout with the one member the app calls beyond it. The drawer is the child laid out
 * with layout_gravity="start".
 */
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class DuoDrawerLayout extends DrawerLayout {

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the start drawer, animated.
     */
    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }
}
