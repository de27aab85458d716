/*
 * Abstract base that owns one Volley RequestQueue and a list of response listeners shared by every
 * request a subclass sends. A subclass calls init first; until then every method that uses a field
 * does nothing. executeRequest builds a RestRequest whose headers, body and content type come from
 * RequestParams, tags it, gives it a 5 s timeout with 3 retries, and queues it. Success and error
 * callbacks pass the request's tag to every registered listener, so listeners tell requests apart
 * by tag. clear drops all listeners and cancels every queued request.
 */
package mmm.slpck.gyeongin.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmm.slpck.gyeongin.util.CLog;

/**
 * REST API 호출 및 통신 처리
 */
public abstract class VolleyManager {

    private RequestQueue mRequestQueue;
    /**
     * Each response goes to every listener in this list, not just the one that caused the request.
     */
    private List<ResponseListener> mResponseListeners; // 넘겨 줄 리스너 리스트

    /**
     * With Volley's backoff multiplier of 1 the timeout doubles on each retry: 5000, 10000, 20000
     * and 40000 ms over up to four attempts.
     */
    private static final int SEVER_SO_TIMEOUT_MS       = 5000;
    private static final int SEVER_MAX_RETRIES         = 3;

    /**
     * Calling it again replaces both the listener list and the queue.
     */
    protected void init(Context context) {
        mResponseListeners = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(context); // RequestQueue 생성
    }

    /**
     * Listeners are cleared before the cancel, so any callback that still runs finds no one to
     * notify.
     */
    protected void clear() {
        if (mResponseListeners != null)
            mResponseListeners.clear();

        cancelRequestAll(); // 처리 중인 요청들 전체 취소
    }

    protected void addQueue(Request request) { // 처리 큐에 요청 추가
        if (mRequestQueue != null)
            mRequestQueue.add(request);
    }

    /**
     * Matches only requests whose tag equals this one; requests without a tag are never cancelled
     * here.
     */
    public void cancel(String tag) { // 해당 tag의 요청들 취소
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(tag);
    }

    protected void cancelRequestAll() { // 처리 중인 요청들 전체 취소
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                // Accepts every request, so all of them are cancelled whatever their tag.
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
    }

    /**
     * The same listener can be added twice and then receives each callback twice.
     */
    public void addResponseListener(ResponseListener listener) { // 응답 리스터 추가
        if (mResponseListeners != null)
            mResponseListeners.add(listener);
    }

    public void removeResponseListener(ResponseListener listener) { // 응답 리스너 제거
        if (mResponseListeners != null)
            mResponseListeners.remove(listener);
    }

    /**
     * response 호출 시 넘겨받을 Listener
     *
     * @param tag : response listener에 넘겨 줄 호출 시 보낸 tag 값
     */
    private Response.Listener<String> createReqSuccessListener(final String tag) { // response 호출 시
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CLog.info("[TAG][" + tag + "]" + "\n========================================");
                if (mResponseListeners != null) {
                    // A null or empty body becomes an error with a NetworkError, so listeners
                    // never receive an empty success.
                    final boolean isResponseEmpty = TextUtils.isEmpty(response);

                    // Listeners must not add or remove listeners from inside a callback, since
                    // this loop iterates the same list.
                    for (ResponseListener listener : mResponseListeners) {
                        if (!isResponseEmpty) {
                            listener.onResponseSuccess(tag, response);
                        } else {
                            listener.onResponseError(tag, new NetworkError());
                        }
                    }
                }
            }
        };
    }

    /**
     * REST API 호출 시 Error Listener
     *
     * @param tag : response listener에 넘겨 줄 호출 시 보낸 tag 값
     */
    private Response.ErrorListener createReqErrorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The status code is 0 when the error carries no network response, for example on
                // a timeout.
                CLog.error("[HTTP Response error][" + tag + "] : "
                        + error.getClass().getSimpleName() + "(StatusCode : " + getStatusCode(error) + ")("
                        + "Msg : " + error.getMessage() + ")"
                        + "\n========================================");

                if (mResponseListeners != null) {
                    for (ResponseListener listener : mResponseListeners) {
                        listener.onResponseError(tag, error);
                    }
                }
            }
        };
    }

    /**
     * The request is returned so the caller can keep it or cancel it; the app server retry policy
     * is always used.
     */
    protected Request executeRequest(int method, String reqUrl, RequestParams params, String tag) {
        // 요청 객체 생성
        final StringRequest strReq = getStringRequest(method, reqUrl, params, tag, getAppServerPolicy());

        // 요청 등록
        addQueue(strReq);

        return strReq;
    }

    private int getStatusCode(VolleyError error) {
        return error.networkResponse != null ? error.networkResponse.statusCode : 0;
    }

    /**
     * params must not be null, because its header and body are read for the log and again when the
     * request is sent.
     */
    private StringRequest getStringRequest(int method, String reqUrl, final RequestParams params, String tag, DefaultRetryPolicy policy) {
        StringRequest postReq = null;

        // For GET the parameters go into the query string, and getParams returns an empty map so
        // no body is sent.
        if (params != null && method == StringRequest.Method.GET)
            reqUrl = params.addQueryStringToUrl(reqUrl);

        CLog.info("[HTTP Request] \n" +
                "URL : " + reqUrl + "\n" +
                "Method : " + method + "\n" +
                "HeaderParam : " + params.getHeader() + "\n" +
                "BodyParam : " + params.getBody() + "\n" +
                "========================================");

        postReq = new RestRequest(method, reqUrl, createReqSuccessListener(tag), createReqErrorListener(tag)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return params.getHeader();
            }

            @Override
            public String getBodyContentType() {
                return params.getBodyContentType();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                if (method == StringRequest.Method.GET)
                    return new HashMap<>();
                else
                    return params.getBody();
            }

            @Override
            protected String getParamsEncoding() { // 인코딩
                // Volley encodes the form body from getParams with this charset.
                return "utf-8";
            }
        };

        // Tag and policy are set before executeRequest adds the request to the queue.
        setRequestTag(postReq, tag);
        setRequestPolicy(postReq, policy);
        return postReq;
    }

    private void setRequestPolicy(Request req, DefaultRetryPolicy policy) {
        if (policy != null)
            req.setRetryPolicy(policy);
    }

    /**
     * A tag is skipped when it is null, an empty String or an Integer of 0 or less.
     */
    private void setRequestTag(Request req, Object tag) {
        if (tag == null)
            return;
        else if (tag == null || (tag instanceof String && TextUtils.isEmpty(tag.toString())))
            return;
        else if (tag instanceof Integer && (int) tag <= 0)
            return;

        req.setTag(tag);
    }

    private DefaultRetryPolicy getDefaultPolicy() {
        // Volley's default timeout with zero retries, so only one attempt is made.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        return policy;
    }

    private DefaultRetryPolicy getAppServerPolicy() {
        DefaultRetryPolicy policy = new DefaultRetryPolicy(SEVER_SO_TIMEOUT_MS, SEVER_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); // REST API 호출 Retry Time Out 정책

        return policy;
    }
}
