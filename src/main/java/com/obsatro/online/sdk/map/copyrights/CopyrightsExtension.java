package com.obsatro.online.sdk.map.copyrights;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.obsatro.online.sdk.common.functional.Maybe;
import com.obsatro.online.sdk.common.location.BoundingBox;
import com.obsatro.online.sdk.common.util.Contextable;
import com.obsatro.online.sdk.map.R;
import com.obsatro.online.sdk.map.UiSettings;
import com.obsatro.online.sdk.map.rx.RxContext;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;

import timber.log.Timber;

/**
 * Class responsible for setting up and displaying copyrights information.
 *
 */
public class CopyrightsExtension implements Contextable, RxContext {

    public static final int DECIMAL_PRECISION = 2;
    private Context context;
    private TextView copyrightsTextView;
    private UiSettings uiSettings;
    private CopyrightsServiceGateway copyrightsService;
    private CompositeDisposable compositeDisposables;

    private AlertDialog lastCopyrightsDialog;

    public CopyrightsExtension(UiSettings uiSettings, TextView copyrightsTextView, @NonNull String tileKey) {
        this.uiSettings = uiSettings;
        this.copyrightsTextView = copyrightsTextView;
        // The TextView's context serves for resources and inflation, and as the dialog context
        // when no adapter supplies one.
        context = copyrightsTextView.getContext();

        copyrightsService = new CopyrightsServiceGateway(context, tileKey);
        compositeDisposables = new CompositeDisposable();
    }

    /**
     * Clearing the CompositeDisposable cancels pending queries but keeps the container usable,
     * so queries made after onResume are delivered normally.
     */
    public void onPause() {
        if (compositeDisposables != null)
            compositeDisposables.clear();
    }

    public void onResume() {
    }

    public void showCopyrights(@NonNull BoundingBox displayBBox) {
        Timber.v("showCopyrights(displayBBox = " + displayBBox + ")");

        BoundingBox roundBox = displayBBox.roundUp(DECIMAL_PRECISION);
        BoundingBoxContext boundingBoxContext = new BoundingBoxContext(roundBox);
        CopyrightsQuery copyrightsQuery = new CopyrightsQuery(boundingBoxContext, false);

        Disposable copyrightsDisposable = copyrightsService.queryCopyrights(copyrightsQuery)
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(this::showDialog, throwable -> showWholeWorldCopyrights());

        // Tracked so that onPause can drop a query still in flight before its result opens a
        // dialog.
        compositeDisposables.add(copyrightsDisposable);
    }

    void showWholeWorldCopyrights() {
        Timber.v("showWholeWorldCopyrights()");

        // Reading or parsing the raw resource can throw, and so can showDialog; any such exception
        // is logged and shown as a Snackbar anchored to the caption view.
        try {
            CopyrightsResponse defaultCopyrights = loadWholeWorldCopyrights();
            showDialog(defaultCopyrights);
        } catch (Exception e) {
            displayError(e);
        }
    }

    private void displayError(Throwable t) {
        Timber.e(t, "Error when loading copyrights");
        Snackbar.make(copyrightsTextView, R.string.copy_rights_error_msg, Snackbar.LENGTH_SHORT).show();
    }

    void showDialog(@NonNull CopyrightsResponse copyrights) {
        View dialogView = initCopyrightsDialogView();
        Timber.v("showDialog(copyrights = " + copyrights + ")");

        CopyrightsFormatter copyrightsFormatter = new CopyrightsFormatter();
        String formattedCopyrights = copyrightsFormatter.format(copyrights);
        TextView dialogTextView = dialogView.findViewById(R.id.copyrights_dialog_textview);
        dialogTextView.setText(Html.fromHtml(formattedCopyrights));

        // Cancelling before the new dialog is built means repeated calls replace the dialog
        // instead of stacking dialogs.
        if (lastCopyrightsDialog != null) {
            lastCopyrightsDialog.cancel();
        }

        String ok = getContext().getString(android.R.string.ok);
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        lastCopyrightsDialog = new AlertDialog.Builder(getDialogContext())
                .setView(dialogView)
                .setPositiveButton(ok, null)
                .show();
    }

    @NonNull
    private View initCopyrightsDialogView() {
        return LayoutInflater
                .from(getContext())
                .inflate(R.layout.copyrights_dialog_layout, null, false);
    }


    @NonNull
    private Context getDialogContext() {
        return Maybe
                .ofNullable(uiSettings)
                .flatMap(settings -> Maybe.ofNullable(settings.getCopyrightsViewAdapter()))
                .map(CopyrightsViewAdapter::getContext)
                .getOrElse(context);
    }


    /**
     * On success the caption replaces the TextView's text; on failure only a warning is logged, so
     * the view keeps whatever it showed before.
     */
    public void setupCopyrightsCaption() {
        Timber.v("setupCopyrightsCaption()");

        Disposable copyrightsCaptionDisposable = copyrightsService.queryCaption(new CaptionQuery())
                .subscribeOn(getWorkingScheduler())
                .observeOn(getResultScheduler())
                .subscribe(
                        captionResponse -> copyrightsTextView.setText(captionResponse.getCopyrightsCaption()),
                        throwable -> Timber.w("can't load caption"));

        compositeDisposables.add(copyrightsCaptionDisposable);
    }

    private CopyrightsResponse loadWholeWorldCopyrights() throws IOException {
        String defaultCopyrightsJson = CharStreams.toString(new InputStreamReader(
                getContext().getResources().openRawResource(R.raw.default_copyrights), Charsets.UTF_8));
        Gson gson = new Gson();
        return gson.fromJson(defaultCopyrightsJson, CopyrightsResponse.class);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Scheduler getWorkingScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler getResultScheduler() {
        return AndroidSchedulers.mainThread();
    }

}
