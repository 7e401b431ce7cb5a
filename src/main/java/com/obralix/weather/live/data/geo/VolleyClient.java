package com.obralix.weather.live.data.geo;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

/**
 * Volley Network Service using to get raw data
 */
public class VolleyClient {

    /**
     * <p>Use a {@link StringRequest} to get response raw data.
     * <p>Raw data then decompress & decode to String data
     * <p>Return a empty {@link String} when response data was {@code null}
     *
     * @param url            request
     * @param tag            tag request
     * @param cancelPrevious cancel all previous request with this tag
     * @param callback       the callback will get the {@link String} result or the {@link VolleyError}
     */
    public void fetchUrl(String url, String tag, boolean cancelPrevious, final ObjectCallback callback) {
        DebugLog.logn("URL: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = WeatherUtils.decodeAndDecompress(response);
                        if (callback != null)
                            callback.onResult(result == null ? "" : result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.loge("VolleyError:\n" + error);
                if (callback != null)
                    callback.onResult(error);
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return com.android.volley.Response.success(new String(response.data, "UTF-8"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }
        };

        stringRequest.setShouldCache(false);
        if (BaseApplication.getInstance() != null && BaseApplication.getInstance().getRequestQueue() != null) {
            if (cancelPrevious) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
            }
            BaseApplication.getInstance().addToRequestQueue(stringRequest, tag);
        }
    }

    /**
     * <p>Use a {@link StringRequest} to get url response raw data.
     * <p>Return a empty {@link String} when response data was {@code null}
     *
     * @param url            request
     * @param tag            tag request
     * @param cancelPrevious cancel all previous request with this tag
     * @param callback       the callback will get the {@link String} result or the {@link VolleyError}
     */
    public void fetchUrlQuietly(String url, String tag, boolean cancelPrevious, final ObjectCallback callback) {
        DebugLog.logn("URL: " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null)
                            callback.onResult(response == null ? "" : response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onResult(error);
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return com.android.volley.Response.success(new String(response.data, "UTF-8"),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }
        };

        stringRequest.setShouldCache(false);
        if (BaseApplication.getInstance() != null) {
            if (cancelPrevious) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
            }
            BaseApplication.getInstance().addToRequestQueue(stringRequest, tag);
        }
    }
}
