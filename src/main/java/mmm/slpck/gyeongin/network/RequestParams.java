/*
 * Holds the headers and form fields for one request in two hash maps, together with the body
 * content type, which defaults to form-encoded UTF-8 unless the constructor is given a type.
 * Callers fill the maps with addHeader and addBody, then read them back or fold the body into a
 * URL query string.
 */
package mmm.slpck.gyeongin.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestParams {

	private Map<String, String> mHeader = new HashMap<String, String>();

	private Map<String, String> mBody = new HashMap<String, String>();

	private String mBodyContentType = "";

	public RequestParams() {
		addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		mBodyContentType = "application/x-www-form-urlencoded; charset=utf-8";
	}

	public RequestParams(String contentType) {
		addHeader("Content-Type", contentType);

		mBodyContentType = contentType;
	}

	public void addHeader(String key, String value) {
		try {
			mHeader.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A repeated key keeps only the last value; after clear() the map is null, and the put's
	 * NullPointerException is caught and printed, so the field is dropped.
	 */
	public void addBody(String key, String value) {
		try {
			mBody.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, String> getHeader() {
		return mHeader;
	}

	public Map<String, String> getBody() {
		return mBody;
	}

	public String getBodyContentType() {
		return mBodyContentType;
	}

	public void clear() {
		if (mHeader != null) {
			mHeader.clear();
			mHeader = null;
		}

		if (mBody != null) {
			mBody.clear();
			mBody = null;
		}
	}

	public void clearHeader() {
		if (mHeader != null) {
			mHeader.clear();
			mHeader = null;
		}

		mHeader = new HashMap<String, String>();
	}

	public String addQueryStringToUrl(String url) {
		if (mBody != null && !mBody.isEmpty()) {
			for (Map.Entry<String, String> entry : mBody.entrySet()) {
				try {
					String key = URLEncoder.encode(entry.getKey().toString(), "UTF-8");
					String value = URLEncoder.encode(entry.getValue().toString(), "UTF-8");

					// Puts "?" before the first pair when the URL has none and "&" otherwise: "a"
					// with {k=v} gives "a?k=v", and "a?x=1" gives "a?x=1&k=v".
					if (!url.contains("?")) {
						url += "?" + key + "=" + value;
					} else {
						url += "&" + key + "=" + value;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return url;
	}
}
