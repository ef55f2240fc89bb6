/*
 * Exposes methods that page script in a WebView can call once the object is registered under a
 * JavaScript name. Calls close the hosting activity, place phone calls, record login and logout
 * state in SharedPreferences and return to MainActivity, open image selection, and post the stored
 * mobile value to the server. MainActivity.onNewIntent reads the isLogin and loginOk flags written
 * here to pick the user tab, and SeondPageActivity.onRestart reads changeUserCenter.
 */
package com.example.administrator.bsjcarapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptInterface {
    private Activity mActivity;
    /**
     * Flipped before each test in mobile, so calls alternate. The first call dials nothing and the
     * second one dials.
     */
    private boolean toPlay = true;

    public JavaScriptInterface(Activity context) {
        this.mActivity = context;
    }

    @JavascriptInterface
    public void activityFinish() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void finishAndRefresh() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void mobile(String num) {

        // Trace: true becomes false, so no call is placed; on the next invocation false becomes
        // true and the number is dialed.
        toPlay = !toPlay;
        if (toPlay) {
            // ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
            // permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
            mActivity.startActivity(intent);
        }
        Log.e("toPlay", toPlay + "");
    }

    @JavascriptInterface
    public void saveLogin(String mobile) {
        Log.e("saveLogin", "saveLogin");
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "loginChange", true);
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "loginOk", true);
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "isLogin", true);
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "mobile", mobile);
        Intent myIntent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(myIntent);
    }

    @JavascriptInterface
    public void registered() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void removeLogin() {
        if (SharedPreferencesUtils.contains(mActivity.getApplicationContext(), "loginOk")) {
            SharedPreferencesUtils.remove(mActivity.getApplicationContext(), "loginOk");
        }
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "isLogin", true);

        if (SharedPreferencesUtils.contains(mActivity.getApplicationContext(), "mobile")) {
            SharedPreferencesUtils.remove(mActivity.getApplicationContext(), "mobile");
        }
        Intent myIntent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(myIntent);
    }

    @JavascriptInterface
    public void showPicturePopupWindow() {
        Intent myIntent = new Intent(mActivity, ImageSelectActivity.class);
        mActivity.startActivity(myIntent);
    }

    @JavascriptInterface
    public void postToken() {

        // The stored mobile value, or an empty string if none is stored, is sent as the POST form
        // field "token".
        final String token = (String) SharedPreferencesUtils.get(mActivity, "mobile", "");
        // A new queue is made for each call and stopped in both listeners once the single request
        // ends.
        final RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyUrl.SEVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        Toast.makeText(mActivity, "添加到购物车成功", Toast.LENGTH_SHORT).show();
                        // isAdd is set only when the request succeeds.
                        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "isAdd", true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Log.e("error", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @JavascriptInterface
    public void refreshUserCenter() {
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "changeUserCenter", true);
        SharedPreferencesUtils.put(mActivity.getApplicationContext(), "loginChange", true);
    }
}
