/*
 * Sets up Timber logging and crash reporting. enableLogs and collectLogsToFile plant Timber trees,
 * one that filters by priority and one that writes to a file, while LogFileCollector runs a
 * LogcatCollector on a background thread once per process. registerCrashObserver installs
 * DelegateUncaughtExceptionHandler, which on an uncaught exception opens an email with the log
 * file attached, waits, and then passes the exception to the handler that was installed before it.
 */
package com.obsatro.online.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.obsatro.online.sdk.common.internal.FileLoggingTree;
import com.obsatro.online.sdk.common.internal.LogcatCollector;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LogUtils {

    public static class DelegateUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private final Context context;
        Thread.UncaughtExceptionHandler defaultHandler;
        private String email;
        private final Uri logsFileUri;

        public DelegateUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler, String email, Uri logFile) {
            this.context = context;
            this.defaultHandler = defaultHandler;
            this.email = email;
            this.logsFileUri = logFile;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {

            // The report is sent before the pause, and the previous handler runs only after it, so
            // the email activity is launched while the process stays alive for ten more seconds.
            sendCrashReport(e);

            pauseSeconds(10);

            defaultHandler.uncaughtException(t, e);
        }

        private void pauseSeconds(int seconds) {
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(seconds));
            } catch (InterruptedException ex) {
                Timber.v(ex, "wait for app crash");
            }
        }

        private void sendCrashReport(Throwable e) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Crash " + ResourceUtils.getApplicationID(context));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, getLogsFileUri());
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                sendIntent.putExtra(Intent.EXTRA_STREAM, logsFileUri);
            }
            // Needed because the stored context is the application context, which is not an
            // Activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_TEXT, buildReportBody() + "\n" + e.getMessage() + "\n\n" + Arrays.asList(e.getStackTrace()));

            context.startActivity(sendIntent);
        }

        private Uri getLogsFileUri() {
            return FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider",
                    new File(logsFileUri.toString().replace("file://", "")));
        }

        private String buildReportBody() {
            return "Log file attached. \n"
                    + " Version name:\n"
                    + ResourceUtils.getApplicationUserAgent(context)
                    + " \nVersion code:\n"
                    + ResourceUtils.getApplicationVersion(context)
                    + " \nApplication id\n"
                    + ResourceUtils.getApplicationID(context);
        }
    }

    public static class LogFileCollector {

        private static LogFileCollector instance;
        private String logsFilePath;

        private LogFileCollector(String logsFilePath) {
            this.logsFilePath = logsFilePath;
        }

        @Deprecated
        public static LogFileCollector collectLogsToFile(final String path) {
            // Only the first call creates the collector and starts its writer; later calls return
            // that instance and ignore their own path.
            if (instance == null) {
                instance = new LogFileCollector(path);
                instance.startWriter();
            }
            return instance;
        }

        private void startWriter() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new LogcatCollector(logsFilePath));
            // shutdown lets the submitted LogcatCollector keep running but accepts no further
            // tasks, so the thread ends when the collector returns.
            executor.shutdown();
        }
    }

    public static void enableLogs(final int level) {
        // Each call plants one more tree, so calling it twice logs every message twice.
        Timber.plant(new LevelFilteringTree(level));
    }

    public static void collectLogsToFile(String filePath) {
        Timber.plant(new FileLoggingTree(filePath));
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("code should be executed on main thread");
        }
    }

    static class LevelFilteringTree extends Timber.DebugTree {

        private int level;

        public LevelFilteringTree(int level) {
            this.level = level;
        }

        @Override protected boolean isLoggable(String tag, int priority) {
            // priority uses android.util.Log levels; with level Log.WARN (5), warn, error and
            // assert messages pass, while verbose, debug and info are dropped.
            return level <= priority;
        }
    }

    /**
     * Captures the current default handler before replacing it, so crashes still reach that
     * handler after the report; the application context is stored so the handler does not keep the
     * passed context alive.
     */
    public static void registerCrashObserver(final Context context, final Uri uri, final String email) {
        // 1. get default exception handler
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 2. set our own exception handler which wraps default handler's implementation
        Thread.setDefaultUncaughtExceptionHandler(new DelegateUncaughtExceptionHandler(
                context.getApplicationContext(),
                defaultHandler,
                email,
                uri
        ));
    }

    private LogUtils() {
    }

}
