/*
 * Uploads one file as a single-part multipart/form-data POST and returns whatever
 * Tools.readResponse gives for the connection, or null when an IOException is raised along the
 * way. The body is written by hand in three steps: an opening boundary with the part headers, the
 * raw file bytes copied in 4096-byte chunks, then the closing boundary. The boundary in the
 * Content-Type header must match the one written into the body.
 */
package com.jalbetro.tools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传头像：以 multipart/form-data 的 file 字段 POST 到 url，返回服务器的 JSON 文本，失败返回 null
 */
public class UploadUserface {

    /**
     * The same string goes into the Content-Type header and into both delimiter lines of the body,
     * so changing it here changes all three together.
     */
    private static final String BOUNDARY = "----UploadUserfaceBoundary";

    public static String uploadFile(File file, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 30 s; a timeout surfaces as an IOException
            // and so as a null return.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // Part header: the form field is named "file", the filename is the file's own name,
            // and the part is labelled image/jpeg whatever the file holds; the empty line after it
            // ends the headers.
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream input = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                input.close();
            }
            // The CRLF before the closing delimiter belongs to the delimiter, not to the file
            // data; the trailing "--" marks this as the last part.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            return Tools.readResponse(connection);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success and on failure, after readResponse has already produced the returned
            // value.
            if (connection != null) connection.disconnect();
        }
    }
}
