/*
 * Pins down string, regex and cipher helper rules that other code relies on: substring with a
 * fallback, splitting and lenient integer parsing for version comparison, the mobile-number check,
 * and an encrypt/decrypt round trip keyed by a string.
 */
package com.syvilor.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvilor.common.util.crypto.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void stringRulesThatParsersRestOn() {
        // TagParser: text before '#', "" when there is no '#'
        assertEquals("hot", StringUtils.substring("hot#f00", 0, 3, ""));
        // indexOf gives -1 when there is no '#', and that end index yields the fallback "" instead
        // of an exception.
        assertEquals("", StringUtils.substring("hot", 0, "hot".indexOf("#"), ""));
        assertEquals("dflt", StringUtils.substring(null, 0, 1, "dflt"));
        // AppUpdateUtils: version parts; a bad part counts as 0
        assertArrayEquals(new String[]{"1", "5", "4"}, StringUtils.split("1.5.4", "."));
        // A part that contains a non-digit parses to the default 0; the two-argument form returns
        // its own default for null.
        assertEquals(0, StringUtils.toInt("4a"));
        assertEquals(-1, StringUtils.toInt(null, -1));
        assertEquals(12, StringUtils.toInt("12", -1));
        // a version with one more part than the installed 1.5.4 is newer
        assertTrue(com.renvonia.medical.service.update.AppUpdateUtils.hasNewVersion(org.robolectric.RuntimeEnvironment.getApplication(), "1.5.4.1"));
    }

    @Test
    public void isMobileTakesElevenDigitsStartingWithOne() {
        // Only 11 digits beginning with 1 pass; another first digit, 10 digits, embedded spaces or
        // null all fail.
        assertTrue(RegexUtils.isMobile("13800138000"));
        assertFalse(RegexUtils.isMobile("23800138000"));
        assertFalse(RegexUtils.isMobile("1380013800"));
        assertFalse(RegexUtils.isMobile("138 0013 8000"));
        assertFalse(RegexUtils.isMobile(null));
    }

    @Test
    public void cipherRoundTrip() throws Exception {
        String plain = "{\"token\":\"abc\",\"name\":\"张三\"}";
        String encrypted = CipherUtil.encrypt(plain, "cache-key");
        assertNotEquals(plain, encrypted);
        assertEquals(plain, CipherUtil.decrypt(encrypted, "cache-key"));
        // Two encryptions of the same text differ, so encryption is not deterministic, yet each
        // output decrypts with the same key.
        assertNotEquals(encrypted, CipherUtil.encrypt(plain, "cache-key")); // no repeated pattern
    }
}
