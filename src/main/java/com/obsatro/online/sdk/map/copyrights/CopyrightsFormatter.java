package com.obsatro.online.sdk.map.copyrights;

import android.text.TextUtils;

/**
 * Turns copyrights into the HTML shown in the copyrights dialog: the general lines, then each
 * country in bold with its lines.
 */
public class CopyrightsFormatter {

    private static final String NEW_LINE = "<br>";

    public String format(CopyrightsResponse copyrights) {
        StringBuilder html = new StringBuilder();
        // Every text is HTML-escaped so that markup in the data shows as text. Only the tags added
        // here take effect.
        for (String line : copyrights.getGeneralCopyrights()) {
            html.append(TextUtils.htmlEncode(line)).append(NEW_LINE);
        }
        for (CopyrightsResponse.Region region : copyrights.getRegions()) {
            // A blank line separates the general lines and each region from the one before.
            html.append(NEW_LINE).append("<b>").append(TextUtils.htmlEncode(region.getCountry())).append("</b>").append(NEW_LINE);
            for (String line : region.getCopyrights()) {
                html.append(TextUtils.htmlEncode(line)).append(NEW_LINE);
            }
        }
        return html.toString();
    }
}
