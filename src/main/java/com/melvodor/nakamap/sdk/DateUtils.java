package com.melvodor.nakamap.sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the SDK's screens show them. */
public final class DateUtils {

    private DateUtils() {
    }

    /** The time (milliseconds since 1970) as year/month/day hour:minute, in the phone's time zone. */
    public static final String formatTime(final long time) {
        // A new SimpleDateFormat on each call, since one instance shared between threads can
        // garble its output.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(new Date(time));
    }
}
