package com.obsatro.online.sdk.common.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text helpers.
 */
public final class StringUtils {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private StringUtils() {
    }

    /**
     * Silences the warning for the one-argument fromHtml, used only below API 24.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // From API 24 the legacy mode parses as the one-argument form does on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
