/*
 * Volley request that sends a JSON string as the body and turns the reply into an instance of a
 * given class with fastjson. The class is captured in the constructor and used only when the
 * network response is parsed.
 */
package com.ad.adas.adasaid.api;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class FastJsonRequest<T> extends JsonRequest<T> {

    private final Class<T> mClazz;

    public FastJsonRequest(int method, String url, String request,
                           Class<T> clazz, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, request, listener, errorListener);
        mClazz = clazz;
    }

    /**
     * Default POST form, used by every query in API.
     */
    public FastJsonRequest(String url, String request, Class<T> clazz,
                           Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, request, clazz, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when the
            // header names none.
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(
                    networkResponse.headers, "utf-8"));
            // The parsed object and the cache metadata from the response headers are passed on
            // together to the listener.
            result = Response.success(JSON.parseObject(jsonString, mClazz),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
