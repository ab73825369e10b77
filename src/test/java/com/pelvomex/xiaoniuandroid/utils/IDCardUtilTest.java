package com.pelvomex.xiaoniuandroid.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ID number check the real-name, driver and insurance forms run before submitting. */
@RunWith(RobolectricTestRunner.class)
public class IDCardUtilTest {

    @Test
    public void eighteenDigitNumbers() {
        assertTrue(IDCardUtil.isIDCard("440306199003071232"));
        assertTrue(IDCardUtil.isIDCard("11010519491231002x"));   // check letter in either case
        assertFalse(IDCardUtil.isIDCard("440306199003071233"));  // wrong check digit
        assertFalse(IDCardUtil.isIDCard("440306199002301235"));  // 30 February
        assertFalse(IDCardUtil.isIDCard("990306199003071235"));  // no such province
        assertFalse(IDCardUtil.isIDCard("440306900307123"));     // old 15-digit form
        assertFalse(IDCardUtil.isIDCard(""));
    }
}
