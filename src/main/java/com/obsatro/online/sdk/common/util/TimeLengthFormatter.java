/*
 * Formats a duration in seconds with localized string resources, picking the two largest units
 * that fit: seconds, minutes and seconds, hours and minutes, or days and hours.
 */
package com.obsatro.online.sdk.common.util;

import android.content.Context;

import com.obsatro.online.sdk.common.R;

import java.util.concurrent.TimeUnit;

/**
 * Display time in time format
 */
public class TimeLengthFormatter implements AndroidStringFormatter<Long> {
    static final long secondsPerMinute = TimeUnit.MINUTES.toSeconds(1);
    static final long secondsPerHour = TimeUnit.HOURS.toSeconds(1);
    static final long secondsPerDay = TimeUnit.DAYS.toSeconds(1);
    static final long secondsPerThirtyDays = TimeUnit.DAYS.toSeconds(30);
    private final Context context;

    public TimeLengthFormatter(Context context) {
        this.context = context;
    }

    @Override public String format(final Long elemInSeconds) {
        // Zero and durations of thirty days or more both give the no-time placeholder; a null
        // argument throws on unboxing, and a negative value falls into the seconds branch.
        if (elemInSeconds == 0) {
            return context.getString(R.string.display_time_no_time_available_default_symbol);
        } else if (elemInSeconds < secondsPerMinute) {
            return getContext().getString(R.string.display_time_sec, elemInSeconds);
        } else if (elemInSeconds < secondsPerHour) {
            return getContext().getString(R.string.display_time_min_sec, elemInSeconds / secondsPerMinute, (elemInSeconds % secondsPerMinute));
        } else if (elemInSeconds < secondsPerDay) {
            // For 3725 s this gives 1 h and (3725 % 3600) / 60 = 2 min; the leftover seconds are
            // dropped.
            return getContext().getString(R.string.display_time_h_min, elemInSeconds / secondsPerHour, (elemInSeconds % secondsPerHour) / secondsPerMinute);
        } else if (elemInSeconds < secondsPerThirtyDays) {
            // For 90061 s this gives 1 day and (90061 % 86400) / 3600 = 1 h.
            Long timeInDays = elemInSeconds / secondsPerDay;
            Long remainingTimeInHours = (elemInSeconds % secondsPerDay) / secondsPerHour;
            return context.getString(R.string.display_time_days_h, timeInDays, remainingTimeInHours);
        }

        return context.getString(R.string.display_time_no_time_available_default_symbol);
    }

    @Override public Context getContext() {
        return context;
    }
}
