/*
 * Holds one process-wide Volley queue, built from the application context, and adds requests to it
 * with a 10-second timeout and no retries. getInstance must be called with a context before the
 * queue can exist; until a context is stored, getRequestQueue returns null and addToRequestQueue
 * returns false.
 */
package com.renvonia.medical.service.faceverify;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager2 {
    private RequestQueue queue;
    private static RequestManager2 instance;
    private static Context appContext;
    private RequestManager2(Context context) {
        // Stored statically, so the first context given is used for every later queue lookup.
        appContext = context;
        queue = getRequestQueue();
    }
    /**
     * Synchronized so concurrent first calls create only one instance; contexts passed on later
     * calls are ignored.
     */
    public static synchronized RequestManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager2(context);
        }
        return instance;
    }
    public RequestQueue getRequestQueue() {
        if (queue == null) {
            if (appContext == null) {
                return null;
            }
            queue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return queue;
    }
    public <T> boolean addToRequestQueue(Request<T> request) {
        if (getRequestQueue() == null) {
            return false;
        }
        // 10000 ms timeout with 0 retries means a single attempt that fails after 10 seconds
        // without a response.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
        return true;
    }
    public void cancelAll() {
        if (getRequestQueue() != null) {
            // Cancels only the requests whose tag equals the application context object.
            getRequestQueue().cancelAll(appContext.getApplicationContext());
        }
    }
}
