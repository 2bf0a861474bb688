/*
 * Static helpers for Robolectric screen tests. current prepares App's device list against a reset
 * CloudStandIn and selects one device. settle runs pending main-looper work and lays the activity
 * out. The remaining helpers read the laid-out view tree: texts, drawable resource ids, the
 * visible view with a given text, and its enclosing card.
 */
package com.branoro.air.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.stub.CloudStandIn;

import org.robolectric.shadows.ShadowLooper;

/**
 * Reads a screen as a user sees it.
 */
public final class Screens {

    /**
     * A holder of static helpers only, so it is never instantiated.
     */
    private Screens() {
    }

    /**
     * Puts the cloud back to its first state, lets the app load its devices and makes one current,
     * as its card's tap does.
     */
    public static Device current(String applianceId) {
        // The reset comes first, so a cloud changed by an earlier test cannot leak into the
        // devices loaded here.
        CloudStandIn.reset();
        App.getInstance().updateUserInfo();
        App.getInstance().updateSDKDeviceList(null);
        // Runs after both load calls, so the work they queued on the main looper is done before
        // the device is looked up.
        ShadowLooper.idleMainLooper();
        Device device = App.getInstance().getDeviceById(applianceId);
        App.getInstance().setCurrentDevice(device);
        return device;
    }

    /**
     * Lets the replies arrive, then lays the screen out on a phone-sized window.
     */
    public static void settle(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The height is much taller than a phone so that a RecyclerView, which only binds views
        // for the space it has, binds every card and findText can reach them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        // Runs a second time for work queued by measuring and laying out, such as adapter binding.
        ShadowLooper.idleMainLooper();
    }

    public static String text(View parent, int id) {
        // The view must exist under parent and be a TextView, or the lookup or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static int drawableRes(View parent, int id) {
        Drawable drawable = ((ImageView) parent.findViewById(id)).getDrawable();
        // Returns 0 when the ImageView has no drawable. Otherwise it returns the resource id
        // Robolectric recorded when the drawable was loaded; HomeActivityTest reads a value of 0
        // or less as "not from a resource".
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * @return the visible view under root whose id is idOfText and whose text is text, or null
     */
    public static View findText(View root, String text) {
        // INVISIBLE and GONE views are skipped along with their whole subtree, so text that the
        // user cannot see is never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters only, so styled or spanned text still matches its
        // plain string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Searches depth-first with children in index order and returns the first match. If the
        // text appears twice, the earlier one in the tree wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return the ancestor of the view with the text that has the given id
     */
    public static View ancestor(View view, int id) {
        // The start view counts too, so it is returned when it already has the id. A null view,
        // such as a failed findText, comes back as null.
        while (view != null && view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }
}
