package com.example.administrator.bsjcarapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** What the tests do to the app as a user would: start it, tap, follow links, wait for the server. */
class Screens {
    static final String MOBILE = "13800000000";
    static final String GOODS = MyUrl.SEVER_URL + "index.php/Goods/detail";

    /** Starts the app as Android does: the package's launch intent, made and resumed by the host. */
    static ActivityController<MainActivity> startMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    static ActivityController<SeondPageActivity> openSecond(String url) {
        return Robolectric.buildActivity(SeondPageActivity.class, new Intent().putExtra("url", url)).setup();
    }

    /** The WebView of the one tab page that is shown. */
    static WebView shownWeb(Activity main) {
        ViewGroup container = main.findViewById(R.id.main_fragment_container);
        WebView shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                assertTrue("one tab page shown", shown == null);
                shown = page.findViewById(R.id.fragment_home_web);
            }
        }
        return shown;
    }

    static WebView web(Activity secondPage) {
        return secondPage.findViewById(R.id.webView);
    }

    static String page(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    static JavaScriptInterface bridge(WebView web) {
        return (JavaScriptInterface) shadowOf(web).getJavascriptInterface("demo");
    }

    static void tap(Activity main, int tab) {
        main.findViewById(tab).performClick();
        idle();
    }

    static void click(WebView web, String url) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    /** Hands the activity that was started from this screen to the running MainActivity (launchMode singleTask). */
    static void backToMain(ActivityController<MainActivity> main, Activity from) {
        main.newIntent(shadowOf(from).getNextStartedActivity());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
