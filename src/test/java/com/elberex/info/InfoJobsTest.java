package com.elberex.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /** Opens the module from the drawer (its sixth row, after the user header). */
    private static void knowledgeBase(Device d) {
        d.drawer();
        d.row("@menu", 5);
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

    /** I2: the interactive catalogue is downloaded from its row, then opens from the copy on the device. */
    @Test
    public void downloadCatalogueAndOpen() throws Exception {
        Device d = Device.signedIn("ivan", "ivan123");
        knowledgeBase(d);
        d.expect("Store layout catalogue");
        rowOf(d, "Store layout catalogue").findViewById(com.elberex.core.R.id.download_layout).performClick();
        d.settle();
        d.expect("Downloaded, 440 B");
        d.tap("Store layout catalogue");
        WebView web = (WebView) all(d.top().getWindow().getDecorView()).stream().filter(v -> v instanceof WebView).findFirst().get();
        String url = shadowOf(web).getLastLoadedUrl();
        String page = new String(Files.readAllBytes(Paths.get(Uri.parse(url).getPath())), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Basic family at eye level"));
    }

    /** I4: a search from the category list looks through all folders, whatever the case of the query. */
    @Test
    public void searchAllFolders() {
        Device d = Device.signedIn("ivan", "ivan123");
        knowledgeBase(d);
        d.expect("Sales handbook");
        d.tap("Search materials");
        d.type("@search_src_text", "FIRE");
        d.expect("Using a fire extinguisher");
        assertFalse(d.screen(), d.screen().contains("Product line overview"));
        d.tap("Using a fire extinguisher");
        d.expect("Pull the pin, aim low");
    }

    /** I5: screenshots taken in a training's video are listed: view one full screen, rename it, find it by name, delete it. */
    @Test
    public void screenshots() {
        Device d = Device.signedIn("ivan", "ivan123");
        d.drawer();
        d.tap("Trainings");
        d.expect("Sales basics");
        d.tap("Sales basics");
        d.expect("The first minute (0:00 / 1:00)");
        d.tap("Start");
        d.tap("Watch");
        d.tap("@screenshot");
        d.expect("The screenshot is saved to your screenshots in the knowledge base");
        d.tap("@screenshot");
        d.back();
        d.back();
        knowledgeBase(d);
        d.tap("Screenshots");
        d.expect("screenshot_");
        File folder = new File(d.top().getFilesDir(), ".screenshots");
        assertEquals(2, folder.list().length);
        d.tap("@rename");
        d.type("@screenshot_edit_name", "Shelf layout");
        d.tap("OK");
        d.tap("Shelf layout");
        assertTrue(d.screen(), d.screen().startsWith("== MainActivity — Shelf layout"));
        d.back();
        d.tap("Search materials");
        d.type("@search_src_text", "SHELF");
        assertFalse(d.screen(), d.screen().contains("screenshot_"));
        d.tap("@remove");
        d.tap("Delete");
        assertFalse(d.screen(), d.screen().contains("Shelf layout"));
        assertEquals(1, folder.list().length);
        assertTrue(folder.list()[0].startsWith("screenshot_"));
        d.expect("No screenshots with this name");
        d.back();
        d.expect("screenshot_");
        assertFalse(d.screen(), d.screen().contains("No screenshots with this name"));
    }

    /** I6: on a tablet the categories, a category's materials and then a material's details share the screen.
     *  The tablet configuration is given from the app's creation: the module routers take it then. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletPanes() {
        Device d = Device.start(true);
        d.expect("Log in");
        d.tap("Log in");
        d.type("Login", "ivan");
        d.type("Password", "ivan123");
        d.tap("@enter");
        d.expect("Not now");
        d.tap("Not now");
        d.expect("What is new");
        d.tap("OK");
        knowledgeBase(d);
        d.expect("Sales handbook");
        d.tap("Sales handbook");
        d.expect("Handling objections");
        assertTrue(d.screen(), d.screen().contains("Brand book"));
        d.tap("Product line overview");
        d.expect("Our products come in three families");
        assertTrue(d.screen(), d.screen().contains("Handling objections"));
    }

    /** The list row (a direct child of a list) that shows the text. */
    private static View rowOf(Device d, String text) {
        for (View v : all(d.top().getWindow().getDecorView())) {
            if (!(v.getParent() instanceof RecyclerView)) continue;
            for (View c : all(v)) {
                if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return v;
            }
        }
        throw new AssertionError("No row " + text + "\n" + d.screen());
    }
}
