/*
 * Checks the ID number and name rules of IdCardUtils against one valid number and variants that
 * each break a single rule.
 */
package com.quaronor.artdesign.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdCardUtilsTest {

    @Test
    public void idNumbersNeedADateAndTheirCheckDigit() {
        assertTrue(IdCardUtils.isIdcard("11010519491231002X"));
        assertTrue(IdCardUtils.isIdcard("11010519491231002x"));
        // The digits are the same, but 1 replaces X as the last character, so only the check digit
        // is wrong.
        assertFalse(IdCardUtils.isIdcard("110105194912310021"));
        // Month 13 makes the birth date impossible.
        assertFalse(IdCardUtils.isIdcard("110105194913310028"));
        // Seventeen characters, one short.
        assertFalse(IdCardUtils.isIdcard("11010519491231002"));
        assertFalse(IdCardUtils.isIdcard(null));
    }

    @Test
    public void namesAreChineseCharacters() {
        assertTrue(IdCardUtils.isChinessName("张三"));
        assertTrue(IdCardUtils.isChinessName("阿依古丽·买买提"));
        assertFalse(IdCardUtils.isChinessName("张"));
        assertFalse(IdCardUtils.isChinessName("Zhang San"));
        assertFalse(IdCardUtils.isChinessName("张3"));
    }
}
