package com.ixrarel.mobile.android.ac.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The text, jid, digest and Base64 codecs that the stanzas, file transfers and plug-ins use. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void buildsAnEscapedStanzaFromTheAppTemplate() {
        String xml = StringUtils.format("<iq from='%S/%S' id='%S%d'><body face='%d'>%@</body></iq>",
                "u1@c1", "android", "mga_", "42", 3, StringUtils.escape("a<b & 'c'"));
        assertEquals("<iq from='u1@c1/android' id='mga_42'><body face='3'>a&lt;b &amp; &apos;c&apos;</body></iq>", xml);
        assertEquals("a<b & 'c'", StringUtils.unescape("a&lt;b &amp; &apos;c&apos;"));
        assertEquals("100% sure", StringUtils.format("%d%% %S", 100L, "sure"));
        // A marker without its argument stays.
        assertEquals("x=%S", StringUtils.format("x=%S"));
    }

    @Test
    public void splitsJidsIntoUserAndCompany() {
        assertArrayEquals(new String[]{"u1", "corp"}, StringUtils.splitJid("u1@corp/phone"));
        assertArrayEquals(new String[]{"corp", "u1"}, StringUtils.splitUserInfo("u1@corp"));
        assertArrayEquals(new String[]{"nosep"}, StringUtils.splitJid("nosep"));
        assertArrayEquals(new String[]{"a", "b"}, StringUtils.splitList(" a, ;b ,"));
    }

    @Test
    public void encodesAndDecodesText() {
        String text = "名字 a+b&c=1";
        String encoded = StringUtils.encode(text);
        assertFalse(encoded.contains(" ") || encoded.contains("&") || encoded.contains("+"));
        assertEquals(text, StringUtils.decode(encoded));
        assertEquals(1700000000000L, StringUtils.decodeLong(StringUtils.encode("1700000000000")));
        assertEquals(0L, StringUtils.decodeLong(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.digest("abc"));
        assertEquals(StringUtils.digest("abc"), new HashUtil().hash("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", new DigestUtil().hexDigest("abc".getBytes()));
        assertEquals("ZiCa", StringUtils.encode("abc", (byte) 2));
    }

    @Test
    public void hashesAndComparesFiles() throws Exception {
        File a = write("a.txt", "abc");
        File b = write("b.txt", "abc");
        File c = write("c.txt", "abd");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.getFileMd5(a.getPath()));
        assertTrue(StringUtils.checkFileMd5("900150983CD24FB0D6963F7D28E17F72", a.getPath()));
        assertTrue(StringUtils.isSameFile(a.getPath(), b.getPath()));
        assertFalse(StringUtils.isSameFile(a.getPath(), c.getPath()));
        assertNull(StringUtils.getFileMd5(new File(tmp.getRoot(), "missing").getPath()));
        // A free name is found next to a taken one.
        assertEquals(new File(tmp.getRoot(), "a(1).txt").getPath(), StringUtils.resolvePath(a.getPath(), 1));
    }

    @Test
    public void base64RoundTripsFilesAndBytes() throws Exception {
        File src = write("img.bin", "\u0000\u00ffdata");
        String base64 = Base64Codec.encodeFile(src.getPath());
        File out = new File(tmp.getRoot(), "sub/copy.bin");
        assertTrue(Base64Codec.saveToFile(base64, out.getPath()));
        assertEquals(StringUtils.getFileMd5(src.getPath()), StringUtils.getFileMd5(out.getPath()));
        assertEquals("YWJj", Base64Codec.encode("abc".getBytes()));
        assertArrayEquals("abc".getBytes(), Base64Codec.decode("YW\nJj"));
        assertFalse(Base64Codec.saveToFile("not base64 !!", new File(tmp.getRoot(), "bad").getPath()));
    }

    @Test
    public void numbersAndDates() {
        assertTrue(StringUtils.isNumeric("0123"));
        assertFalse(StringUtils.isNumeric(""));
        assertFalse(StringUtils.isNumeric("-1"));
        assertTrue(StringUtils.isMobileNumber("13800138000"));
        assertTrue(StringUtils.isInvalidGroupName("  "));
        assertTrue(StringUtils.isInvalidGroupName("a\"b"));
        assertFalse(StringUtils.isInvalidGroupName("Team A"));
        assertEquals(1, StringUtils.getBit(4, 2));
        assertEquals(0, StringUtils.getBit(3, 2));
        long t = StringUtils.parseStamp("2024-03-05 10:20:30");
        assertEquals("2024-03-05 10:20:30", StringUtils.formatTimestamp(String.valueOf(t)));
        assertEquals("2024-03-05", StringUtils.formatDate(t));
        assertEquals(StringUtils.getDayStart(t), StringUtils.toLong(StringUtils.normalizeDate(t)));
        long[] today = StringUtils.getTimeRange(1, 0);
        long start = StringUtils.getDayStart(System.currentTimeMillis());
        assertEquals(start, today[0]);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(c.getTimeInMillis() - 1, today[1]);
    }

    private File write(String name, String content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content.getBytes("ISO-8859-1"));
        out.close();
        return f;
    }
}
