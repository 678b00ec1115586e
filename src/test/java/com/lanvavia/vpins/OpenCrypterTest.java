/*
 * Checks OpenCrypter directly, with no Robolectric runner. A JSON array with accented text
 * encrypts to lowercase hex in 32-digit blocks and decrypts back from either case. A new instance
 * gives the same hex, and changing one element changes the output. Plain text replies fail to
 * decrypt.
 */
package com.lanvavia.vpins;

import com.lanvavia.OpenCrypter;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The cipher both sides share: hex both ways, deterministic, and text that is no ciphertext is refused. */
public class OpenCrypterTest {

    @Test
    public void roundTripInHexOfEitherCase() throws Exception {
        OpenCrypter crypter = new OpenCrypter();
        String json = "[\"anna\",\"anna123\",\"Café à 8h\",\"x\"]";
        String hex = OpenCrypter.bytesToHex(crypter.encrypt(json));
        // Each 32 hex digits is 16 bytes, so the output is whole blocks of 16 bytes.
        assertTrue(hex.matches("([0-9a-f]{32})+"));
        assertEquals(json, new String(crypter.decrypt(hex), StandardCharsets.UTF_8));
        assertEquals(json, new String(crypter.decrypt(hex.toUpperCase()), StandardCharsets.UTF_8));
        // A fresh instance gives the same hex, so the output does not vary per instance.
        assertEquals(hex, OpenCrypter.bytesToHex(new OpenCrypter().encrypt(json)));
        assertNotEquals(hex, OpenCrypter.bytesToHex(crypter.encrypt(json.replace("\"x\"", "\"y\""))));
    }

    @Test
    public void plainRepliesAreNoCiphertext() {
        // "abc" has an odd number of hex digits, and "00" is valid hex but only one byte; each
        // must still throw.
        for (String reply : new String[]{"connection error", "No messages", "abc", "00"}) {
            try {
                new OpenCrypter().decrypt(reply);
                fail(reply);
            } catch (Exception expected) {
                // the screens then parse the text as it is
            }
        }
    }
}
