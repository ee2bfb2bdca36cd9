/*
 * Downloads a URL fully into memory and parses the body as a JSON object or array. fetchBytes
 * opens the connection and closes its stream after readAllBytes has copied it through copyStream
 * into a growing byte buffer.
 */
package com.elneto.places.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteFetcher {
    public static byte[] fetchBytes(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // Connecting and each read wait at most 60 seconds before throwing an IOException.
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        InputStream inputStream = connection.getInputStream();
        try {
            return readAllBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    public static JSONObject fetchJsonObject(String url) throws IOException, JSONException {
        // The body is decoded as UTF-8 whatever charset the server declares.
        return new JSONObject(new String(fetchBytes(url), "UTF-8"));
    }

    public static JSONArray fetchJsonArray(String url) throws IOException, JSONException {
        return new JSONArray(new String(fetchBytes(url), "UTF-8"));
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192]; // large buffer size
        while (true) {
            int sz = in.read(buf);
            // A negative count marks end of stream; the loop writes exactly the bytes each read
            // returned.
            if (sz < 0) {
                break;
            }
            out.write(buf, 0, sz);
        }
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // available() is only an estimate, so it just sizes the first buffer, never below 8192
        // bytes; the output grows as needed.
        int initialSize = Math.max(inputStream.available(), 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(initialSize);
        copyStream(inputStream, out);
        return out.toByteArray();
    }
}
