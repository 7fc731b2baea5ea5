/*
 * Builds Volley requests for the app's web calls and routes each outcome to a callback. The
 * methods only build requests, so the caller must add each one to a request queue before it runs.
 * The choices are a GET or POST string request, a JSON GET, and JSON POSTs whose body is the
 * parameter map sent as a URL-encoded form. Results reach CallBack as strings, except in the
 * overload taking VolleyCookieBack, which receives the parsed JSONObject and also the raw network
 * response. Errors pass only the VolleyError message.
 */
package com.auction.activity.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.auction.activity.impl.CallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyUtils {

    // The web service reads its parameters from a form body, so the JSON POSTs send the map as one.
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * Joins entries as key=value pairs separated by "&", with each side URL-encoded as UTF-8, so
     * {name: "a b"} becomes "name=a+b". The "&" is added only when the builder already holds text,
     * which means there is never a leading one. Pair order follows the map's iteration order, and
     * an empty map gives an empty string.
     */
    private static String form(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run; wrapping the
            // exception keeps callers free of a checked exception.
            throw new RuntimeException(e);
        }
        return body.toString();
    }

    public JsonObjectRequest getJsonByGet(String url){

        return null;
    }

    /**
     * Sends a GET request; the body string goes to setStringRequsst, and a failure passes its
     * message to setErrorRequsst.
     */
    public static StringRequest getStringByGet(final String url, final CallBack callBack){

        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.setStringRequsst(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.setErrorRequsst(volleyError.getMessage());
            }
        })
        {
            // Forces the response to be decoded as UTF-8
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> superResponse = null;
                try {
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        response.headers.put("Content-Type", "charset=UTF-8");
                    }
                    contentType += ";charset=UTF-8";
                    response.headers.put("Content-Type", contentType);
                    // The base parser reads the charset from the headers map, so the header has to
                    // be changed before this call to take effect.
                    superResponse = super.parseNetworkResponse(response);
                } catch (Exception e) {
                }
                return superResponse;
            }
        };

        return stringRequest;
    }

    /**
     * Sends a POST whose parameters come from getParams, so Volley encodes the map into the form
     * body itself; callbacks are routed as in the GET version.
     */
    public static StringRequest getStringByPost(String url,final HashMap<String,String> map,final CallBack callBack){

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        callBack.setStringRequsst(s);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.setErrorRequsst(volleyError.getMessage());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map itself, so changes made to it before the request is
                // sent still show up in the body.
                return map;
            }
        };

        return stringRequest;
    }

    public static JsonObjectRequest getJsonByPost(String url, final HashMap<String,String> map, final CallBack callBack){

        // The form text is built once here, when the request is created, so later changes to the
        // map are not sent.
        String  formBody = form(map);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// The parsed JSON is turned back into text, so CallBack users get a string from
				// both the string and JSON variants.
				callBack.setStringRequsst(jsonObject.toString());
			}
		};

        // The form text is passed as the request body, and getBodyContentType labels it as a form
        // rather than JSON.
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST , url, formBody,listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.setErrorRequsst(volleyError.getMessage());
            }
        }){
            @Override
            public String getBodyContentType() {
                return FORM_CONTENT_TYPE;
            }
        };

        return jsonObjectRequest;
    }

    /**
     * Lets a caller receive the parsed object, the error message, and the raw NetworkResponse with
     * its status and headers.
     */
    public interface VolleyCookieBack{
        void setStringRequsst(JSONObject authResponse);
        void setErrorRequsst(String s);
        void setVolleyResponse(NetworkResponse response);
    }

    public static JsonObjectRequest getJsonByPost(String url, final HashMap<String,String> map, final VolleyCookieBack callBack){

        String  formBody = form(map);
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST , url, formBody,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                callBack.setStringRequsst(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.setErrorRequsst(volleyError.getMessage());
            }
        }){
            @Override
            public String getBodyContentType() {
                return FORM_CONTENT_TYPE;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread during parsing, before the success listener is
                // delivered, and it runs even if the JSON parse that follows fails.
                callBack.setVolleyResponse(response);
                return super.parseNetworkResponse(response);
            }
        };

        return jsonObjectRequest;
    }
    
    /**
     * Fetches a JSON object with GET; the null cast selects the constructor that takes a
     * JSONObject body, so no body is sent.
     */
    public static JsonObjectRequest getJsonByGet(String url,  final CallBack callBack){
        
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                callBack.setStringRequsst(jsonObject.toString());
            }
        };

        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.GET , url, (JSONObject) null,listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callBack.setErrorRequsst(volleyError.getMessage());
            }
        });
        return jsonObjectRequest;
    }
}
