/*
 * A Runnable that starts logcat through a shell with its output redirected into the given file,
 * then waits for the shell to finish and logs what it printed.
 */
package com.obsatro.online.sdk.common.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class LogcatCollector implements Runnable {

    private String filePath;

    public LogcatCollector(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void run() {
        Timber.d("collectLogsToFile " + filePath);
        try {
            // quote the path so the shell treats it as a single literal argument
            String quotedPath = "'" + filePath.replace("'", "'\\''") + "'";
            // Quoting turns a path such as a'b into 'a'\''b', which closes the quote, adds an
            // escaped quote, and reopens it.
            Process process = new ProcessBuilder().command("sh", "-c", "logcat > " + quotedPath).redirectErrorStream(true).start();

            // With redirectErrorStream(true), stderr is merged into the input stream, so this
            // error stream is empty and result is always blank.
            String result = readStream(process.getErrorStream());
            // Blocks until the shell closes its output; since logcat writes into the file, only
            // shell or logcat messages appear here.
            String consoleOutput = readStream(process.getInputStream());
            Timber.d("result " + result);
            Timber.d("console output " +consoleOutput + " process " + process.waitFor());
        } catch (IOException e) {
            Timber.e(e);
        } catch (InterruptedException e) {
            Timber.e(e);
        }
    }

    static String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }
}
