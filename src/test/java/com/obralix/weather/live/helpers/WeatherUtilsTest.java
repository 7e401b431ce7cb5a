/*
 * Tests the WeatherUtils helpers: the proxy codec, the precipitation averages over blocks of
 * hours, and date formatting in a place's own time zone. The codec test runs both ways. It
 * reverses compressAndEncode by URL decoding, unwrap, MIME Base64 decoding and gunzip. It also
 * builds an answer with gzip, Base64 and wrap, which decodeAndDecompress must read back.
 */
package com.obralix.weather.live.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.format.DateFormat;

import com.obralix.weather.live.data.models.weather.DataHour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {

    /**
     * Only the round trip is compared, so the text is carried through unchanged and never parsed.
     */
    private static final String REQUEST = "version=1&type=2&app_id=YOUR_APP_ID&request=https://x/forecast/1.5,2.5";

    /** The server side of the proxy format: 5 random, 10 Base64, 5 random, the rest, 5 random. */
    private static String unwrap(String s) {
        // Example: a 40-character s loses indexes 0–4 and 35–39, and of the 30 left it keeps the
        // first 10 and everything from index 15, which gives 25 characters.
        s = s.substring(5, s.length() - 5);
        return s.substring(0, 10) + s.substring(15);
    }

    private static String wrap(String b64) {
        // This is the inverse of unwrap, with fixed letters where the server puts random ones, and
        // b64 needs at least 10 characters or substring throws.
        return "abcde" + b64.substring(0, 10) + "fghij" + b64.substring(10) + "klmno";
    }

    @Test
    public void proxyCodecReadsAndWritesTheWireFormat() throws Exception {
        // The result is URL-decoded before unwrap, so the parameter it checks is in its
        // URL-encoded form.
        String param = URLDecoder.decode(WeatherUtils.compressAndEncode(REQUEST), "UTF-8");
        // The MIME decoder ignores line breaks inside the Base64 text, which the basic decoder
        // would reject.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(unwrap(param))));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // The loop reads until read stops returning a positive count, that is, until -1 at the end
        // of the gzip stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            plain.write(buf, 0, n);
        }
        assertEquals(REQUEST, plain.toString("UTF-8"));

        // The '&' and '+' change under URL encoding, so getting this text back exactly shows that
        // decodeAndDecompress URL-decodes after gunzipping.
        String json = "{\"summary\":\"Rain & wind 5+5\"}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(URLEncoder.encode(json, "UTF-8").getBytes("UTF-8"));
        }
        assertEquals(json, WeatherUtils.decodeAndDecompress(wrap(Base64.getEncoder().encodeToString(zipped.toByteArray()))));
    }

    @Test
    public void answerTooShortToReadGivesNull() {
        // This is exactly 15 characters, so stripping the outer 5 + 5 leaves only 5, too few for
        // the 10 Base64 characters plus 5 filler; the method gives null rather than throwing.
        assertNull(WeatherUtils.decodeAndDecompress("abcdefghijklmno"));
    }

    @Test
    public void dayOfHourlyEntriesGivesFourPrecipitationAverages() {
        // The hours get intensities 0 to 23, and the averages come from consecutive groups of
        // four: (0+1+2+3)/4 = 1.5, 4–7 gives 5.5, 8–11 gives 9.5, 12–15 gives 13.5, while hours
        // 16–23 take no part.
        List<DataHour> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            DataHour hour = new DataHour();
            hour.precipIntensity = i;
            hours.add(hour);
        }
        assertEquals(Arrays.asList(1.5, 5.5, 9.5, 13.5), WeatherUtils.averagePrecipIntensity(hours));
    }

    /** 1700000000000 ms is 14 November 2023, 22:13 UTC: already the 15th in Tokyo, still the 14th in Los Angeles. */
    @Test
    public void dateIsTheDayInThePlacesZone() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected strings come from the device's own date format, so only the day is checked
        // and not the locale's layout.
        java.text.DateFormat device = DateFormat.getDateFormat(context);
        assertEquals(device.format(new GregorianCalendar(2023, Calendar.NOVEMBER, 15).getTime()),
                WeatherUtils.formatDateInTimeZone(context, 1700000000000L, "Asia/Tokyo"));
        assertEquals(device.format(new GregorianCalendar(2023, Calendar.NOVEMBER, 14).getTime()),
                WeatherUtils.formatDateInTimeZone(context, 1700000000000L, "America/Los_Angeles"));
    }
}
