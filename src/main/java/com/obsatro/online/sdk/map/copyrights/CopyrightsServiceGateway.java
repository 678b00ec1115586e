package com.obsatro.online.sdk.map.copyrights;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsatro.online.sdk.common.util.ResourceUtils;
import com.obsatro.online.sdk.utils.config.loader.ConfigFileLoader;

import io.reactivex.Single;

import timber.log.Timber;

class CopyrightsServiceGateway {

    private NativeCopyrightsService copyrightsService;
    private NativeCopyrightsCaptionService captionService;

    CopyrightsServiceGateway(Context context, String tileKey) {
        // The user agent and version read from the app go to both services as applicationName and
        // applicationVersion.
        String applicationName = ResourceUtils.getApplicationUserAgent(context);
        String applicationVersion = ResourceUtils.getApplicationVersion(context);

        // By the constructor's parameter order, "1" is the apiVersion and "2.4.725" the
        // platformVersion; both services receive identical arguments.
        captionService = new NativeCopyrightsCaptionService(
                ConfigFileLoader.INSTANCE.getCopyrightsEndpoint(context),
                "1", tileKey,
                "2.4.725",
                applicationName,
                applicationVersion);

        copyrightsService = new NativeCopyrightsService(
                ConfigFileLoader.INSTANCE.getCopyrightsEndpoint(context),
                "1", tileKey,
                "2.4.725",
                applicationName,
                applicationVersion);
    }

    public Single<CaptionResponse> queryCaption(@NonNull CaptionQuery captionQuery) {
        Timber.v("caption(query = " + captionQuery + ")");
        return captionService.query(captionQuery);
    }

    public Single<CopyrightsResponse> queryCopyrights(@NonNull CopyrightsQuery copyrightsQuery) {
        Timber.v("copyrights(query = " + copyrightsQuery + ")");
        return copyrightsService.query(copyrightsQuery);
    }
}
