/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFile {
    private final OSSBucket bucket;
    private final String key;
    private final TokenGenerator tokens;
    private final ClientConfiguration conf;
    private String path;
    private String type;

    public OSSFile(OSSBucket bucket, String key, TokenGenerator tokens, ClientConfiguration conf) {
        this.bucket = bucket;
        this.key = key;
        this.tokens = tokens;
        this.conf = conf;
    }

    public void setUploadFilePath(String path, String type) throws FileNotFoundException {
        if (!new File(path).isFile())
            throw new FileNotFoundException(path);
        this.path = path;
        this.type = type;
    }

    public String getUploadFilePath() {
        return path;
    }

    /** The object's address, its key encoded as one path segment. */
    public String getResourceURL() {
        try {
            return "http://" + bucket.name + "." + bucket.hostId + "/" + URLEncoder.encode(key, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PUTs the file on a background thread, then tells the callback. */
    public void ResumableUploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole file is read into memory and sent in one PUT, with no parts and no
                    // resuming after a break, unlike the SDK's resumable upload, which continues
                    // an interrupted transfer.
                    byte[] data = Files.readAllBytes(new File(path).toPath());
                    String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US) {{
                        setTimeZone(TimeZone.getTimeZone("GMT"));
                    }}.format(new Date());
                    HttpURLConnection http = (HttpURLConnection) new URL("http://" + bucket.name + "." + bucket.hostId + "/" + key).openConnection();
                    http.setConnectTimeout(conf.getConnectTimeout());
                    http.setReadTimeout(conf.getSocketTimeout());
                    http.setRequestMethod("PUT");
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", type);
                    http.setRequestProperty("Date", date);
                    http.setRequestProperty("Authorization", tokens.generateToken("PUT", "", type, date, "", "/" + bucket.name + "/" + key));
                    try (OutputStream out = http.getOutputStream()) {
                        out.write(data);
                    }
                    int status = http.getResponseCode();
                    if (status == 200) {
                        // Progress comes once, as complete and only after success, whereas the SDK
                        // reports it as the bytes go out.
                        callback.onProgress(key, data.length, data.length);
                        callback.onSuccess(key);
                    } else {
                        callback.onFailure(key, new OSSException(status, http.getResponseMessage()));
                    }
                } catch (Exception e) {
                    callback.onFailure(key, new OSSException(-1, e.toString()));
                }
            }
        }).start();
    }
}
