/*
 * Pins the rule of PackageUtils.compareVersion: it returns true only when the second version is
 * newer. Dot-separated parts are compared as numbers, and a missing part counts below a present
 * one, as with 1.0 against 1.0.1.
 */
package com.nornenix.quping;

import com.nornenix.quping.utils.PackageUtils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest {

    @Test
    public void newerVersionComparesPartByPartAsNumbers() {
        // Numeric order, not string order: 10 is above 9.
        assertTrue(PackageUtils.compareVersion("1.9.0", "1.10.0"));
        assertFalse(PackageUtils.compareVersion("1.10", "1.9"));
        assertFalse(PackageUtils.compareVersion("1.0.0", "1.0.0"));
        assertTrue(PackageUtils.compareVersion("1.0", "1.0.1"));
        assertFalse(PackageUtils.compareVersion("2.0.1", "2.0"));
    }
}
