package com.obsatro.online.sdk.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.online.sdk.common.util.DisplayParamsProvider;
import com.obsatro.online.sdk.utils.config.loader.ConfigFileLoader;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class LogoController {

    private Context context;
    private ImageView logoView;
    private TextView copyrightsView;
    private Scheduler scheduler;
    private DisplayParamsProvider displayParams;
    private boolean disposed = false;

    /**
     * Setting a new Disposable here disposes the one it replaces, so at most one timer is pending
     * at a time.
     */
    private SerialDisposable visibilityCheckDisposable = new SerialDisposable();

    LogoController(Context context, ImageView logoView, TextView copyrightsView) {
        this.context = context;
        this.logoView = logoView;
        this.copyrightsView = copyrightsView;
        this.displayParams = new DisplayParamsProvider();
        this.scheduler = Schedulers.newThread();
    }

    void scheduleVisibilityCheck() {

        // Fails with an exception after the delay when the logo is not visible
        if (!disposed && !isViewVisible(logoView)) {
            // The timer fires on the scheduler's thread, not the UI thread. No error consumer is
            // given to subscribe, so the exception thrown in the action goes to RxJava's global
            // error handling.
            visibilityCheckDisposable.set(
                    Completable.timer(
                            5000L,
                            TimeUnit.MILLISECONDS
                    )
                            .subscribeOn(scheduler)
                            .subscribe(() -> {
                                throw new RuntimeException("Logo image is not visible!");
                            })
            );
        }
    }

    void scaleLogoContainer(final double mapHeight, final double mapWidth) {
        if (mapHeight <= 0 || mapWidth <= 0) {
            Timber.d("scaleLogoContainer(): map not initialized, skipping");
        } else {
            // When the context is not an Activity, the screen height is 0. A positive map height
            // divided by 0 gives positive infinity, so the full-size branch below is taken.
            double screenHeightInPixels = (context instanceof Activity) ?
                    displayParams.getScreenHeightInPixels((Activity) context) : 0;
            double heightFactor = mapHeight / screenHeightInPixels;
            if (heightFactor < 0.5) {
                float logoHeightSmall = context.getResources().getDimension(R.dimen.logo_height_small);
                logoView.getLayoutParams().height = (int) logoHeightSmall;
                copyrightsView.getLayoutParams().height = (int) logoHeightSmall;
                copyrightsView.setVisibility(View.GONE);
            } else {
                float logoHeight = context.getResources().getDimension(R.dimen.logo_height);
                logoView.getLayoutParams().height = (int) logoHeight;
                copyrightsView.getLayoutParams().height = (int) logoHeight;
                copyrightsView.setVisibility(View.VISIBLE);
            }
        }
    }

    void hideLogoIfDisabled() {
        if (!ConfigFileLoader.INSTANCE.getDisplayConfig(context).enableLogo()) {
            // Alpha 0 makes the image transparent while the view keeps its size and its VISIBLE
            // state.
            logoView.setImageAlpha(0);
        }
    }

    void cancel() {
        disposed = true;
        visibilityCheckDisposable.dispose();
    }

    private static boolean isViewVisible(View view) {
        // Any one condition is enough. A view whose status is VISIBLE counts as visible even
        // before it has been measured.
        return view.getMeasuredHeight() > 0 ||
                view.getMeasuredWidth() > 0 ||
                view.getVisibility() == View.VISIBLE;
    }

}
