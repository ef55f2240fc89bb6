/*
 * Shows one page, given in the launching intent's "url" extra, in a full-screen WebView with a
 * progress dialog. Link taps are routed in the same way as HomeFragment: main-tab URLs set a
 * SharedPreferences flag and return to MainActivity, four named server pages load in place, and
 * any other link opens another instance of this activity. JavaScriptInterface is attached only
 * when the starting URL is on the server. On restart the page is rebuilt if changeUserCenter was
 * set.
 */
package com.example.administrator.bsjcarapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SeondPageActivity extends Activity {
    private WebView mWebView;
    private String url;
    /**
     * Passed to JavaScriptInterface so script calls act on this activity.
     */
    private Activity context = this;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF008DDC);
        }
        setContentView(R.layout.second_activity);

        // The starting intent must carry extras with a "url" entry, as JumpActvity does; without
        // extras, bundle is null and the getString call throws.
        Bundle bundle = this.getIntent().getExtras();

        url = bundle.getString("url");
        initView(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    private void initView(String mUrl) {
        // The dialog appears before loading begins and is dismissed by the chrome client when
        // progress reaches 100.
        progressDialog = ProgressDialog.show(this, "提示", "正在加载数据...");
        progressDialog.show();
        mWebView = (WebView) findViewById(R.id.webView);
        //支持访问javascript
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.getSettings().setSavePassword(false);
        }
        webSettings.setJavaScriptEnabled(true);
        // Only a URL beginning with SEVER_URL gets the "demo" interface. For example, SEVER_URL +
        // "index.php/x" gets it, while an outside link opened through JumpActvity does not. The
        // check looks only at the URL this page was opened with.
        if (isServerUrl(mUrl)) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(context), "demo");
        }
        //加载需要显示的网页
        mWebView.loadUrl(mUrl);
        //设置连接点击事件
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.trim().isEmpty()) {
                    if (url.equals(MyUrl.SEVER_URL + "index.php/Index/index")) {
                        SharedPreferencesUtils.put(getApplicationContext(), "isHome", true);
                        Intent myIntent = new Intent(SeondPageActivity.this, MainActivity.class);
                        SeondPageActivity.this.startActivity(myIntent);
                    } else if (url.equals(MyUrl.SEVER_URL)) {
                        SharedPreferencesUtils.put(getApplicationContext(), "isHome", true);
                        Intent myIntent = new Intent(SeondPageActivity.this, MainActivity.class);
                        SeondPageActivity.this.startActivity(myIntent);

                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Company/hot")) {
                        SharedPreferencesUtils.put(getApplicationContext(), "isYellowpage", true);
                        Intent myIntent = new Intent(SeondPageActivity.this, MainActivity.class);
                        SeondPageActivity.this.startActivity(myIntent);
                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Trade/trade")) {
                        SharedPreferencesUtils.put(getApplicationContext(), "isMessage", true);
                        Intent myIntent = new Intent(SeondPageActivity.this, MainActivity.class);
                        SeondPageActivity.this.startActivity(myIntent);
                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Index/login")) {
                        SharedPreferencesUtils.put(getApplicationContext(), "isLogin", true);
                        Intent myIntent = new Intent(SeondPageActivity.this, MainActivity.class);
                        SeondPageActivity.this.startActivity(myIntent);
                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Company/index")) {
                        view.loadUrl(url);
                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Company/operate")) {
                        view.loadUrl(url);
                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Company/message")) {
                        view.loadUrl(url);
                    } else if (url.equals(MyUrl.SEVER_URL + "index.php/Index/recruit")) {
                        view.loadUrl(url);
                    } else {
                        // Every other non-empty link starts a new SeondPageActivity on top of this
                        // one. A blank URL loads nothing.
                        JumpActvity(url);
                    }
                }

                // Returning true stops the WebView from following any link by itself.
                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is dismissed at 100 and shown again on any lower progress, so it
                // returns each time a new page starts loading.
                if (newProgress == 100) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("onRestart","onRestart");
        Log.e("url",url);
        if(SharedPreferencesUtils.contains(getApplicationContext(),"changeUserCenter")){
            SharedPreferencesUtils.remove(getApplicationContext(),"changeUserCenter");
            initView(url);
        }

    }

    private boolean isServerUrl(String pageUrl) {
        // A null URL counts as not on the server; otherwise this is a plain prefix match against
        // the base URL.
        return pageUrl != null && pageUrl.startsWith(MyUrl.SEVER_URL);
    }

    private void JumpActvity(String url) {
        // Each call opens another instance of this activity, with the link passed in the "url"
        // extra that onCreate reads.
        Intent myIntent = new Intent(this, SeondPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }
}
