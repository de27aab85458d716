/*
 * Decodes each HTTP response body into a String, writes its status, headers and body to the log,
 * and hands it to Volley as a success together with a cache entry built from the response headers.
 */
package mmm.slpck.gyeongin.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

import mmm.slpck.gyeongin.util.CLog;

/**
 * REST API 호출 시 response를 처리
 */
public class RestRequest extends StringRequest {

    public RestRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;

        try {
            // parseCharset takes the charset named in the Content-Type header and uses "utf-8"
            // when the header names none.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the named charset is unsupported, so the bytes are decoded with
            // the platform default charset instead.
            parsed = new String(response.data);
        }

        CLog.info("[HTTP Response] \n" +
                "StatusCode : " + response.statusCode + "\n" +
                "Headers : " + response.headers + "\n" +
                "NotModified : " + response.notModified + "\n" +
                "NetworkTimeMs : " + response.networkTimeMs);

        logDump(parsed);

        // Every response that reaches this point is a success to Volley; an empty body is handled
        // later by the listeners in VolleyManager.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Prints the log, split into blocks of 3000 characters when it is long.
     *
     * @param log text to print
     */
    public void logDump(String log) {
        if (TextUtils.isEmpty(log))
            return;

        int divider = 3000;
        int length = log.length();
        if (length < divider) {
            CLog.info(log);
        } else {
            // Blocks run from 0 to loopCnt inclusive, so for 7000 characters loopCnt is 2 and the
            // blocks are [0,3000), [3000,6000) and [6000,7000).
            int loopCnt = length / divider;
            for (int i = 0; i <= loopCnt; i++) {
                String logBlock = "[LogDump][" + i + "] : ";
                logBlock = logBlock + ((i < loopCnt) ? log.substring(i * divider, (i + 1) * divider) : log.substring(i * divider, length));

                CLog.info(logBlock);
            }
        }
    }
}
