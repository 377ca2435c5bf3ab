/*
 * Checks that ACache keeps values on disk per cache name, drops a value once its lifetime has
 * passed, and treats storing false as clearing the flag.
 */
package com.quaronor.artdesign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesLiveOnDiskUntilTheirLifetimeEnds() throws Exception {
        ACache cache = ACache.get(context, "order");
        cache.put("forever", "a");
        cache.put("brief", "b", 1);
        assertEquals("b", cache.getAsString("brief"));
        // Sleeping 1.1 seconds outlasts the lifetime of 1 given to brief.
        Thread.sleep(1100);
        assertNull(cache.getAsString("brief"));
        // A fresh get with the same name reads the same storage, while another name sees none of
        // its values.
        assertEquals("a", ACache.get(context, "order").getAsString("forever"));
        assertNull(ACache.get(context, "tag").getAsString("forever"));
    }

    @Test
    public void falseLeavesTheFlagEmpty() {
        ACache cache = ACache.get(context, "comment");
        cache.put("12token", true);
        assertEquals("true", cache.getAsString("12token"));
        cache.put("12token", false);
        assertNull(cache.getAsString("12token"));
    }
}
