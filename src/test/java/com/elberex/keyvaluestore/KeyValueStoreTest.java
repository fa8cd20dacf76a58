/*
 * Checks KeyValueStore under Robolectric: values written by one instance are read by another made
 * on the same application context, and missing keys give typed defaults.
 */
package com.elberex.keyvaluestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void valuesOutliveTheStoreThatWroteThem() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore writer = new KeyValueStore(context);
        writer.setString("UPDATE_TEXT", "New design");
        writer.setInt("SP_PREVIOUS_ID", 42);
        writer.setBoolean("locale_changed", true);

        // A separate instance on the same context, so the reads below pass only if the values are
        // not held by the writer alone.
        KeyValueStore reader = new KeyValueStore(context);

        assertEquals("New design", reader.getString("UPDATE_TEXT"));
        assertEquals(42, reader.getInt("SP_PREVIOUS_ID", -1));
        assertTrue(reader.getBoolean("locale_changed"));
    }

    @Test
    public void missingKeysReadAsEmptyZeroFalseOrTheGivenDefault() {
        KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication());

        // An absent key reads as an empty string, 0 or false, while the two-argument getInt
        // returns the default it is given instead.
        assertEquals("", store.getString("absent"));
        assertEquals(0, store.getInt("absent"));
        assertEquals(-1, store.getInt("absent", -1));
        assertFalse(store.getBoolean("absent"));
    }
}
