/*
 * Stand-in for the maker's networking library (com.support.utils), which cannot be had here.
 * post2 POSTs the JSON and returns the reply text, "" on any failure. When the system property
 * gp.server (for example http://127.0.0.1:8080) is set, every request goes to that one server,
 * with the original host kept as the first part of the path.
 */
package com.support.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Support {

    public static final String SERVER = "gp.server";

    public String post2(String url, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            String server = System.getProperty(SERVER);
            if (server != null && !server.isEmpty()) {
                url = server + "/" + url.substring(url.indexOf("://") + 3);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                in.transferTo(reply);
                return reply.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
