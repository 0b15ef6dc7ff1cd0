/*
 * Shared HTTP code. A cached thread pool runs the requests. A SOAP 1.1 call wraps one parameter
 * and cuts the return element out by text search. Helpers open POST connections, read bodies and
 * hand strings to a Handler. Failures arrive as WEB_ERROR and empty results as NO_DATA, so
 * receivers must check for both.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread; each result goes to a Handler under "soresult".
 */
public class WebServiceRequest {
    public static final String NO_DATA = "no_data";
    public static final String WEB_ERROR = "web_error";
    /**
     * A cached pool starts threads as needed and reuses idle ones, so parallel requests do not
     * queue behind each other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public void doRequest(Runnable request) {
        POOL.execute(request);
    }

    // One SOAP 1.1 call: the text of its return element, or NO_DATA, or WEB_ERROR
    public static String call(String nameSpace, String url, String method, String paramName, String value) {
        // Only & and < in value are escaped; for example, a<b&c is sent as a&lt;b&amp;c. Quotes in
        // JSON text are allowed in element content.
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns:" + method + " xmlns:ns=\"" + nameSpace + "\"><" + paramName + ">" + value.replace("&", "&amp;").replace("<", "&lt;")
                + "</" + paramName + "></ns:" + method + "></soap:Body></soap:Envelope>";
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", nameSpace + "/" + method);
            conn.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
            String body = read(conn);
            // Only a bare <return> tag matches, so a prefixed or attributed tag yields "" and then
            // NO_DATA. Adding 8 skips the 8 characters of "<return>".
            int start = body.indexOf("<return>");
            int end = body.indexOf("</return>");
            // &lt; is undone before &amp;, so an escaped "&amp;lt;" correctly becomes "&lt;".
            // Other entities stay as they are.
            String result = start < 0 || end < start ? "" : body.substring(start + 8, end).replace("&lt;", "<").replace("&amp;", "&");
            return result.length() == 0 ? NO_DATA : result;
        } catch (IOException e) {
            return WEB_ERROR;
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect phase is limited, to 10 seconds.
        conn.setConnectTimeout(10000);
        // doOutput true turns the request into a POST.
        conn.setDoOutput(true);
        return conn;
    }

    static String read(HttpURLConnection conn) throws IOException {
        try (InputStream in = conn.getInputStream()) {
            // Reads the whole body as UTF-8. An error status makes getInputStream throw
            // IOException.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void send(Handler handler, int what, String result) {
        // The message is delivered on the handler's own thread, which for the screens is the main
        // thread.
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("soresult", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
