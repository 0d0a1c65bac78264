/*
 * Fetches a URL with an HTTP GET and returns the whole body decoded as UTF-8. It returns null when
 * the status is anything but 200 or an IOException occurs, so every caller must treat null as
 * failure.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.handlers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPGetHandler {

    // Body of a GET on url, or null when the request fails
    public String GetHTTPData(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // Decoding happens once over all collected bytes, so a multi-byte UTF-8 character
            // split across two 4096-byte chunks stays whole.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, the early null return included, so the connection is released
            // even when no body was read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
