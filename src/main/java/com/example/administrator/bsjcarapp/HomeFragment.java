/*
 * Shows the server's start page in a WebView as MainActivity's first tab and decides where tapped
 * links go. Main-tab URLs set a SharedPreferences flag and start MainActivity, whose onNewIntent
 * reads that flag to switch tabs. Any other non-empty URL opens in a new SeondPageActivity. Page
 * script reaches the app through a JavaScriptInterface registered as "demo". mWebView is set up by
 * initView from onCreateView and destroyed in onDestroy.
 */
package com.example.administrator.bsjcarapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HomeFragment extends Fragment {
    /**
     * Base server URL, loaded when the view is first built.
     */
    protected String mUrl = MyUrl.SEVER_URL;
    private View rootView;
    protected WebView mWebView;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but init still runs each time, so the
        // WebView is set up again and the page reloads.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
        }
        init();

        return rootView;
    }

    private void init() {
        initView(mUrl);
    }

    /**
     * Opens the URL in SeondPageActivity, which reads it back from the "url" extra in its
     * onCreate.
     */
    private void JumpActvity(String url) {
        Intent myIntent = new Intent(getActivity(), SeondPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    private void initView(final String mUrl) {
        mWebView = (WebView) rootView.findViewById(R.id.fragment_home_web);
        //支持访问javascript
        WebSettings webSettings = mWebView.getSettings();
        // Pages always come from the network, never from the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Password saving is switched off only on API 18 and below; newer versions skip the call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.getSettings().setSavePassword(false);
        }
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        // Page script calls the interface methods through the global name "demo".
        mWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "demo");
        //设置连接点击事件
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching uses exact string equality, so a tab URL with a query string or a
                // different trailing slash falls through to JumpActvity. For example, SEVER_URL +
                // "index.php/Company/hot" sets isYellowpage and starts MainActivity.
                Log.e("url",url);
                if(!url.trim().isEmpty()){
                    if(url.equals(MyUrl.SEVER_URL + "index.php/Index/index")){
                        // Home is reached both from the index.php/Index/index path and from the
                        // bare base URL, and both set the same isHome flag.
                        SharedPreferencesUtils.put(getActivity().getApplicationContext(), "isHome", true);
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(myIntent);
                    }else if(url.equals(MyUrl.SEVER_URL)){
                        SharedPreferencesUtils.put(getActivity().getApplicationContext(), "isHome", true);
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(myIntent);
                    }else if(url.equals(MyUrl.SEVER_URL + "index.php/Company/hot")){
                        SharedPreferencesUtils.put(getActivity().getApplicationContext(), "isYellowpage", true);
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(myIntent);
                    }else if(url.equals(MyUrl.SEVER_URL + "index.php/Trade/trade")){
                        SharedPreferencesUtils.put(getActivity().getApplicationContext(), "isMessage", true);
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(myIntent);
                    }else if(url.equals(MyUrl.SEVER_URL + "index.php/Index/login")){
                        SharedPreferencesUtils.put(getActivity().getApplicationContext(), "isLogin", true);
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(myIntent);
                    }else {
                        JumpActvity(url);
                    }
                }else {
                    // A blank URL is handed back to this WebView instead of opening a new
                    // activity.
                    view.loadUrl(url);
                }
                // Returning true means the WebView never follows a link on its own; only the
                // explicit loadUrl and startActivity calls above take effect.
                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

    }
}
