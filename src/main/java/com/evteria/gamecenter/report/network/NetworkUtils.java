/*
 * Provides two blocking HTTP helpers. requestStatus performs a GET and returns the status code as
 * text; on any exception it returns the stack trace on one line, so callers get a string either
 * way. postGzip sends a gzip-compressed, form-encoded body over HTTPS and returns the status code,
 * where 0 means no status was obtained. Both disconnect in finally, and because they do network
 * I/O they must run off Android's main thread.
 */
package com.evteria.gamecenter.report.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils {
    public static String requestStatus(String urlStr) {
        URL url = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            // This call sends the request and waits for the response headers, bounded by the 30
            // second timeouts.
            int respCode = conn.getResponseCode();          // 执行后才能获取到code
            return String.valueOf(respCode);
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            PrintWriter printWriter = new PrintWriter(trace);
            e.printStackTrace(printWriter);
            printWriter.flush();
            // Only \n is removed, so the trace comes back as one line; any \r characters remain.
            return trace.toString().replaceAll("\n", "");
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    public static int postGzip(String urlStr, String content) {
        URL url = null;
        HttpsURLConnection conn = null;
        int code = 0;
        try {
            url = new URL(urlStr);
            // The cast needs an https URL. A plain http URL raises ClassCastException, which is
            // caught below and leaves code at 0.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            // This header declares the body compressed, which is why the body is written through
            // GZIPOutputStream.
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Connection", "close");
            conn.setUseCaches(false);
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // With null or empty content no body is written and code stays 0.
            if (!TextUtils.isEmpty(content)) {
                byte[] dataByteArray = content.getBytes("utf-8");
                GZIPOutputStream dataOutputStream = new GZIPOutputStream(conn.getOutputStream());
                dataOutputStream.write(dataByteArray);
                dataOutputStream.flush();
                // close writes the gzip trailer; without it the server would receive an incomplete
                // stream.
                dataOutputStream.close();
                code = conn.getResponseCode();
            }
        } catch (Exception e) {
            Log.w("NetworkUtils", "postWithoutResbody: ", e);
        } finally {
            if (conn != null) {
                try {
                    // Closing the response stream releases the connection. getInputStream throws
                    // for error statuses, and that exception is caught and printed here.
                    conn.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        }
        // Returns the HTTP status, e.g. 200, or 0 when none was read.
        return code;
    }

}
