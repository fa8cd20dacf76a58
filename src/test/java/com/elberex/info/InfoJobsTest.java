package com.elberex.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /** Opens the module from the drawer, then shuts the drawer (its closing slide does not run here). */
    private static void knowledgeBase(Device d) {
        d.drawer();
        d.tap("Knowledge base");
        for (View v : all(d.top().getWindow().getDecorView())) {
            if (v instanceof DrawerLayout) ((DrawerLayout) v).closeDrawer(GravityCompat.START, false);
        }
        d.settle();
    }

    private static List<View> all(View v) {
        List<View> views = new ArrayList<>();
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return views;
    }

    /** Signs in and opens the knowledge base's "Sales handbook" category with its "Products" group expanded. */
    private Device salesHandbook() {
        Device d = Device.signedIn("ivan", "ivan123");
        knowledgeBase(d);
        d.expect("Sales handbook");
        d.tap("Sales handbook");
        d.expect("Products");
        d.tap("Products");
        d.expect("Product line overview");
        return d;
    }

    /** I1: categories, the materials of one, a material's details. */
    @Test
    public void browseMaterial() {
        Device d = salesHandbook();
        d.tap("Product line overview");
        d.expect("Our products come in three families");
    }

    /** I3 and I7: a starred material is listed in Favorites, and the favourite reaches the server. */
    @Test
    public void favoriteIsListedAndSent() {
        Device d = salesHandbook();
        d.tap("@favorite");
        d.back();
        d.tap("Favorites");
        d.expect("Product line overview");
        assertFalse(d.screen(), d.screen().contains("Greeting a customer"));
        assertTrue(d.until(() -> Backend.start().data("info").toString().contains("\"favorites\":{\"1001\":1}"), 15000));
    }
}
