/*
 * Callback pair that receives a tag with either the response string or a VolleyError.
 */
package mmm.slpck.gyeongin.network;

import com.android.volley.VolleyError;

public interface ResponseListener {  
	
	public void onResponseSuccess(String tag, String response);
	
	public void onResponseError(String tag, VolleyError error);
}
