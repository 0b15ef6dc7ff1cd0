/*
 * Holds one SOAP call's arguments so it can run later. run passes them to WebServiceRequest.call
 * and posts the result to handler under what. Callers pass the object to its own doRequest.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;

public class WebServicePool extends WebServiceRequest implements Runnable {
    private final int what;
    private final Handler handler;
    private final String paramName;
    private final String paramValue;
    private final String nameSpace;
    private final String url;
    private final String method;

    /**
     * nameSpace comes before url in this parameter list, while call takes them in the same order.
     * Keep that order when adding arguments.
     */
    public WebServicePool(int what, Handler handler, String paramName, String paramValue, String nameSpace, String url, String method) {
        this.what = what;
        this.handler = handler;
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.nameSpace = nameSpace;
        this.url = url;
        this.method = method;
    }

    @Override
    public void run() {
        send(handler, what, call(nameSpace, url, method, paramName, paramValue));
    }
}
