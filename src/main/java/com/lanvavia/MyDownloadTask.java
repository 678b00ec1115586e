package com.lanvavia;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A request of the vpins screens, off the UI thread: each task posts its own request in downloadUrl; the whole
 * reply is read as UTF-8 text and handed to onPostExecute, or "connection error" when the request fails.
 */
public abstract class MyDownloadTask extends AsyncTask<String, Void, String> {

    /** Opens the connection, sends the request and returns the reply stream. */
    public abstract InputStream downloadUrl(String urlString) throws IOException;

    @Override
    protected String doInBackground(String... urls) {
        InputStream stream = null;
        try {
            // Only the first URL is used.
            stream = downloadUrl(urls[0]);
            Reader reader = new InputStreamReader(stream, "UTF-8");
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int n;
            // The reply is read whole in 1024-character chunks; a failure partway through also
            // yields "connection error".
            while ((n = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, n);
            }
            return builder.toString();
        } catch (IOException e) {
            // The text callers get instead of a reply when the request fails.
            return "connection error";
        } finally {
            // stream is null when downloadUrl threw before returning it.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // the reply is read already
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
