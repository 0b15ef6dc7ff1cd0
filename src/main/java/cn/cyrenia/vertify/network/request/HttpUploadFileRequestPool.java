/*
 * Passed to doRequest so run executes on the shared pool. Text fields are written first, then each
 * file, as multipart parts. The whole answer is then read and posted to handler once under what.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * POSTs params and files (each under its key) as multipart/form-data; the answer goes to handler.
 */
public class HttpUploadFileRequestPool extends WebServiceRequest implements Runnable {
    /**
     * This text must not occur inside any value or file, or the server will split the body in the
     * wrong place.
     */
    private static final String BOUNDARY = "----EnterApplyBoundary";
    private final int what;
    private final String url;
    private final Handler handler;
    private final Map<String, Object> params;
    private final Map<String, File> files;

    public HttpUploadFileRequestPool(int what, String url, Handler handler, Map<String, Object> params, Map<String, File> files) {
        this.what = what;
        this.url = url;
        this.handler = handler;
        this.params = params;
        this.files = files;
    }

    @Override
    public void run() {
        String result;
        try {
            // open sets doOutput, so the request is a POST.
            HttpURLConnection conn = open(url);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Values are turned into text by string concatenation, so a null value is sent as
                // "null".
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // The part's filename is the key, not the file's own name, and the part has no
                // Content-Type header.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + file.getKey() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // Reads each file fully into memory before writing it.
                out.write(Files.readAllBytes(file.getValue().toPath()));
                out.writeBytes("\r\n");
            }
            // The closing delimiter adds "--" to mark the end of the body.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            result = read(conn);
            // An empty answer becomes NO_DATA. An error status makes getInputStream throw
            // IOException, which becomes WEB_ERROR.
            if (result.length() == 0) {
                result = NO_DATA;
            }
        } catch (IOException e) {
            result = WEB_ERROR;
        }
        // Always sends exactly one message, so a waiting screen can always dismiss its dialog.
        send(handler, what, result);
    }
}
