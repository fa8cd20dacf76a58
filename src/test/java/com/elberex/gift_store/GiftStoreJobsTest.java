/*
 * Drives the gift store screens on a signed-in device under Robolectric and checks both what is
 * shown and the backend stub's stored data. Each test starts from openStore, which reaches the
 * catalogue through the drawer, and then taps through one flow: sorting and details, ordering, a
 * refused order, a not-received claim, a support letter or a cancel. store and order are called at
 * each check instead of being held in variables, so each check reads the data as it stands then.
 */
package com.elberex.gift_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.elberex.stubs.backend.Backend;
import com.elberex.stubs.host.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftStoreJobsTest {

    /**
     * Expecting the Hoodie entry waits for the catalogue before the device is handed back. The
     * login chooses whose balance and orders the test sees.
     */
    private static Device openStore(String login, String password) {
        Device d = Device.signedIn(login, password);
        d.drawer();
        // The drawer's list lays out what fits on the screen; the store's entry is near its end.
        d.scroll("@menu", -1);
        d.tap("Gift store");
        d.settle();
        d.expect("Hoodie");
        return d;
    }

    /**
     * Depth-first search that checks v itself before its children, in order. Returns the first
     * view of the type, or null when there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static JsonObject store() {
        return Backend.start().data("gift_store");
    }

    /**
     * Looks up an order by its id field rather than by its position, and fails the test if none
     * matches.
     */
    private static JsonObject order(int id) {
        for (JsonElement e : store().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void catalogueProductAndConditions() {
        Device d = openStore("maria", "maria123");
        d.expect("Your balance: 1200 points");
        d.tap("Sort");
        // Picks the sort option by its position, 4. The checks below expect the day off to be
        // listed before the power bank, and the power bank before the hoodie.
        d.row(null, 4);
        d.expect("Extra day off");
        String s = d.screen();
        assertTrue(s, s.indexOf("Extra day off") < s.indexOf("Power bank"));
        assertTrue(s, s.indexOf("Power bank") < s.indexOf("Hoodie"));
        d.tap("Hoodie");
        d.expect("A warm grey hoodie, sizes S to XL.");
        d.expect("In stock: 5");
        d.back();
        d.tap("Store conditions");
        // The conditions are shown in a WebView. Their HTML is read from the last
        // loadDataWithBaseURL call recorded by Robolectric's shadow.
        WebView web = find(d.top().getWindow().getDecorView(), WebView.class);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Gifts are paid with the points you earn for learning."));
    }

    @Test
    public void cartAndOrder() {
        Device d = openStore("maria", "maria123");
        d.tap("Hoodie");
        d.tap("Add to cart");
        d.expect("In your cart: 1");
        d.tap("Go to cart");
        d.expect("Total: 450 points. Your balance: 1200 points");
        d.tap("Place the order");
        // Three orders are stored before any is placed, as the refusal test checks, so this new
        // order is number 4.
        d.expect("Order 4 dated");
        // 1200 minus the hoodie's 450 leaves 750 in balance entry 2. Status 0 marks the new order,
        // and product index 2 holds 4, one below the 5 in stock shown for the hoodie.
        assertEquals(750, store().getAsJsonObject("balances").get("2").getAsInt());
        assertEquals(0, order(4).get("status").getAsInt());
        assertEquals(4, store().getAsJsonArray("products").get(2).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void orderRefusedWithoutEnoughPoints() {
        Device d = openStore("olga", "olga123");
        d.tap("Hoodie");
        d.tap("Add to cart");
        d.tap("Go to cart");
        d.expect("Total: 450 points. Your balance: 50 points");
        d.tap("Place the order");
        d.expect("Not enough points for this order");
        assertEquals(50, store().getAsJsonObject("balances").get("3").getAsInt());
        assertEquals(3, store().getAsJsonArray("orders").size());
        // The refusal keeps the balance at 50, adds no fourth order and leaves quantity 1 in the
        // cart.
        assertEquals(1, store().getAsJsonObject("carts").getAsJsonObject("3").get("3").getAsInt());
    }

    @Test
    public void ordersAndNotReceived() {
        Device d = openStore("ivan", "ivan123");
        d.tap("My orders");
        d.expect("Order 2 dated 29.05.2024");
        String s = d.screen();
        assertTrue(s, s.indexOf("Order 2 dated") < s.indexOf("Order 1 dated"));
        d.tap("Order 1 dated 01.05.2024");
        d.expect("Delivered to Store 12, ask at the front desk.");
        d.expect("200 points");
        d.tap("I have not received it");
        d.tap("Yes, not received");
        d.expect("Not received");
        assertEquals(6, order(1).get("status").getAsInt());
    }

    /** The device's mail app: it takes letters to write. */
    public static class MailApp extends AppCompatActivity {
    }

    @Test
    public void askSupportAboutAnOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName(app, MailApp.class);
        // Registers MailApp with Robolectric's package manager as a handler of ACTION_SENDTO with
        // the mailto scheme, so the app's letter intent resolves to an activity the test can
        // inspect.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        Device d = openStore("ivan", "ivan123");
        d.tap("My orders");
        d.tap("Order 2 dated 29.05.2024");
        d.tap("@send_us");
        assertTrue(d.top() instanceof MailApp);
        Intent letter = d.top().getIntent();
        assertEquals("mailto:shop@elberex.example", letter.getDataString());
        assertEquals("Question about order 2", letter.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void cancelNewOrderRefundsPoints() {
        Device d = openStore("maria", "maria123");
        d.tap("My orders");
        d.tap("Order 3 dated 30.05.2024");
        d.expect("Cancel the order");
        d.tap("Cancel the order");
        d.expect("The order is cancelled");
        // Leaving the screen dismisses the snackbar without undo, which sends the cancel.
        d.back();
        // until waits up to 5000 for the cancel to reach the backend. Its result is not checked,
        // so the assertEquals after it is what fails the test and reports the actual status.
        d.until(() -> order(3).get("status").getAsInt() == 3, 5000);
        assertEquals(3, order(3).get("status").getAsInt());
        // 1650 is 450 more than the 1200 balance shown in catalogueProductAndConditions.
        assertEquals(1650, store().getAsJsonObject("balances").get("2").getAsInt());
    }
}
