/*
 * Formats an epoch time, or the current time, as text using a Joda-Time pattern and a fixed UTC
 * offset. If anything fails, such as an invalid pattern or offset, the error is logged and an
 * empty string is returned.
 */
package com.obralix.weather.live.ads;

import com.utility.DebugLog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeFormatter {
    public static String formatTimestamp(long timestamp, int offsetInMillis, String patternOut) {
        String result = "";
        try {
            // Timestamps shorter than 13 digits are in seconds
            if (String.valueOf(timestamp).length() < 13) {
                // Example: 86400 has five digits, so it is treated as seconds and becomes 86400000
                // ms. A 13-digit value is used as it is.
                timestamp = timestamp * 1000;
            }
            DateTimeFormatter fmt = DateTimeFormat.forPattern(patternOut);
            // The offset is fixed, for example 3600000 for one hour ahead of UTC, so no
            // daylight-saving rules apply.
            DateTimeZone dtZone = DateTimeZone.forOffsetMillis(offsetInMillis);
            DateTime dateTime = new DateTime(timestamp, dtZone);
            result = fmt.print(dateTime);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return result;
    }

    public static String formatCurrentTime(int offsetInMillis, String patternOut) {
        String result = "";
        try {
            DateTimeFormatter fmt = DateTimeFormat.forPattern(patternOut);
            DateTimeZone dtZone = DateTimeZone.forOffsetMillis(offsetInMillis);
            DateTime currentTime = new DateTime(System.currentTimeMillis(), dtZone);
            result = fmt.print(currentTime);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return result;
    }
}
