package com.obsatro.online.sdk.map.copyrights;

import android.content.Context;

/**
 * Gives the context the copyrights dialog is shown in (e.g. the host's activity).
 */
public interface CopyrightsViewAdapter {

    Context getContext();
}
