/*
 * Checks the conversions in PhpTypeUtils. Nonzero ints count as true, and numeric strings parse
 * despite a leading space. Null, empty or non-numeric text gives 0, and unix seconds become
 * milliseconds and formatted local dates.
 */
package com.quaronor.artdesign.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhpTypeUtilsTest {

    @Test
    public void flagsAndNumericStrings() {
        assertTrue(PhpTypeUtils.castInt2Boolean(2));
        assertFalse(PhpTypeUtils.castInt2Boolean(0));
        assertEquals(1, PhpTypeUtils.castBoolean2Int(true));
        assertEquals(12, PhpTypeUtils.castString2Int(" 12"));
        assertEquals(0, PhpTypeUtils.castString2Int(null));
        assertEquals(0, PhpTypeUtils.castString2Int("12a"));
        assertEquals(88.5, PhpTypeUtils.castString2double("88.5"), 0);
        assertEquals(0, PhpTypeUtils.castString2double(""), 0);
    }

    @Test
    public void unixSecondsAreShownAsDates() {
        // Dates are formatted in the default time zone, so it is fixed here. 1511510400 seconds is
        // 08:00 UTC, which is 16:00 in Shanghai on the same day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long time = PhpTypeUtils.parseTime("1511510400");
        assertEquals(1511510400000L, time);
        assertEquals("2017-11-24", PhpTypeUtils.getDateString(time));
        assertEquals("2017-11-24 16:00", PhpTypeUtils.getDateTimeString(time));
        // Text that is not a number parses to 0 instead of throwing.
        assertEquals(0, PhpTypeUtils.parseTime("tomorrow"));
    }
}
