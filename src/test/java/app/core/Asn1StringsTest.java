/*
 * Tests the DER encodings, string forms and equality of the ASN.1 boolean, UniversalString and
 * T61String types. The der helper encodes into an ObjectAdapter stream, checks encodedLength
 * against the bytes written and returns lower-case hex, so each expected string reads as tag,
 * length and then content.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HexFormat;

import org.junit.Test;

public class Asn1StringsTest {
    /** The encoding in hex, checked against the length the value gives for it. */
    private static String der(Asn1Object value, boolean withTag) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        value.encode(new ObjectAdapter(out), withTag);
        // encodedLength must agree with encode in both the tagged and the untagged form, or every
        // test fails here.
        assertEquals(out.size(), value.encodedLength(withTag));
        return HexFormat.of().formatHex(out.toByteArray());
    }

    @Test
    public void encodesBooleansAndUniversalAndT61StringsInDer() throws IOException {
        assertEquals("0101ff", der(DerBoolean.TRUE, true));
        // Without the tag the output starts at the length: 01 for one content byte, then that
        // byte.
        assertEquals("0101", der(DerBoolean.fromBytes(new byte[] {1}), false));
        DerUniversalString universal = new DerUniversalString(new byte[] {0, 0, 0, 'A'});
        // Tag 1c, length 04, then the four content bytes; toString is a # followed by the same
        // encoding in upper-case hex.
        assertEquals("1c0400000041", der(universal, true));
        assertEquals("#1C0400000041", universal.toString());
        assertEquals("1403616263", der(new DerT61String("abc".getBytes()), true));
        assertEquals("abc", new DerT61String("abc".getBytes()).toString());
        DerUniversalString longer = new DerUniversalString(new byte[300]);
        // 300 content bytes need the long length form: 82 says two length bytes follow, and 012c
        // is 300.
        assertTrue(der(longer, true).startsWith("1c82012c00"));
        assertTrue(longer.toString().startsWith("#1C82012C00"));
    }

    @Test
    public void comparesByValue() {
        DerBoolean one = DerBoolean.fromBytes(new byte[] {1});
        assertNotSame(DerBoolean.TRUE, one);
        assertEquals(DerBoolean.TRUE, one);
        assertEquals(DerBoolean.TRUE.hashCode(), one.hashCode());
        // An equal value from fromBytes is a new object, yet toDerObject returns the TRUE
        // constant, and a zero byte maps straight to FALSE.
        assertSame(DerBoolean.TRUE, one.toDerObject());
        assertSame(DerBoolean.FALSE, DerBoolean.fromBytes(new byte[] {0}));
        assertNotEquals(DerBoolean.TRUE, DerBoolean.FALSE);
        assertEquals(new DerUniversalString(new byte[] {1, 2}), new DerUniversalString(new byte[] {1, 2}));
        assertEquals(new DerUniversalString(new byte[] {1, 2}).hashCode(), new DerUniversalString(new byte[] {1, 2}).hashCode());
        assertEquals(new DerT61String(new byte[] {1, 2}), new DerT61String(new byte[] {1, 2}));
        // Equal bytes are not enough: values of the two string types are unequal.
        assertNotEquals(new DerUniversalString(new byte[] {1, 2}), new DerT61String(new byte[] {1, 2}));
        // Two content bytes for a boolean are rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DerBoolean.fromBytes(new byte[2]));
    }
}
