package com.obralix.weather.live.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {

    private static final String REQUEST = "version=1&type=2&app_id=YOUR_APP_ID&request=https://x/forecast/1.5,2.5";

    /** The server side of the proxy format: 5 random, 10 Base64, 5 random, the rest, 5 random. */
    private static String unwrap(String s) {
        s = s.substring(5, s.length() - 5);
        return s.substring(0, 10) + s.substring(15);
    }

    private static String wrap(String b64) {
        return "abcde" + b64.substring(0, 10) + "fghij" + b64.substring(10) + "klmno";
    }

    @Test
    public void proxyCodecReadsAndWritesTheWireFormat() throws Exception {
        String param = URLDecoder.decode(WeatherUtils.compressAndEncode(REQUEST), "UTF-8");
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(unwrap(param))));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            plain.write(buf, 0, n);
        }
        assertEquals(REQUEST, plain.toString("UTF-8"));

        String json = "{\"summary\":\"Rain & wind 5+5\"}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"));
        }
        assertEquals(json, WeatherUtils.decodeAndDecompress(wrap(Base64.getEncoder().encodeToString(zipped.toByteArray()))));
    }

    @Test
    public void answerTooShortToReadGivesNull() {
        assertNull(WeatherUtils.decodeAndDecompress("abcdefghijklmno"));
    }
}
