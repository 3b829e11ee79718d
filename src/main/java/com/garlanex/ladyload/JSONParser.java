/*
 * Opens one HttpURLConnection per call, reads the whole body into memory and parses it. It
 * disconnects in finally on every path, so no connection outlives the call.
 */
package com.garlanex.ladyload;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the content server for a JSON object.
 */
public class JSONParser {

    /**
     * A GET of the url; the callers put everything in it and pass no params. Returns null when the
     * server can't be reached, answers other than 200, or the answer is not a JSON object.
     */
    public JSONObject makeHttpRequest(String url, String method, ArrayList<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            // method and params are not used; the request is always the connection's default GET.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 20 s between reads; a timeout ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte data[] = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            input.close();
            // The body is decoded as UTF-8 whatever charset the server declares; a JSON array or
            // other non-object text throws and yields null.
            return new JSONObject(output.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
