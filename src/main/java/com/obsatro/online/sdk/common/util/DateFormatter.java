package com.obsatro.online.sdk.common.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Format String to DateTime based on pattern
 * yyyy-MM-dd'T'HH:mm:ssZ => 2016-10-26T12:17:23+02:00
 */
public class DateFormatter {
    public static final String DATE_TZ_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    public DateTime formatWithTimeZone(String date) {
        // withOffsetParsed keeps the offset from the input instead of converting to the default
        // zone.
        return DateTimeFormat.forPattern(DATE_TZ_PATTERN).withOffsetParsed().parseDateTime(date);
    }
}
