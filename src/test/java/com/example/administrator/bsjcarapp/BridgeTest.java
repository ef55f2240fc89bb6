/*
 * Exercises the JavaScriptInterface calls a page can make: closing pages, calling a number, login
 * and logout, user center refresh, adding to the cart, and the picture upload through
 * ImageSelectActivity. For each test a local SiteServer listens on the port of MyUrl.SEVER_URL.
 * The app's Volley requests therefore really go over HTTP, and replies arrive on other threads,
 * which is why waitFor polls. The server's maps are static, so they are cleared before every test.
 */
package com.example.administrator.bsjcarapp;

import static com.example.administrator.bsjcarapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = SiteServer.start(Uri.parse(MyUrl.SEVER_URL).getPort());
        SiteServer.carts.clear();
        SiteServer.pictures.clear();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void finishingCallsCloseThePage() {
        Activity page = openSecond(GOODS).get();
        // activityFinish, finishAndRefresh and registered each close the page; a fresh page is
        // opened for every call, since the previous one is already finishing.
        bridge(web(page)).activityFinish();
        assertTrue(page.isFinishing());
        page = openSecond(GOODS).get();
        bridge(web(page)).finishAndRefresh();
        assertTrue(page.isFinishing());
        page = openSecond(GOODS).get();
        bridge(web(page)).registered();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mobileCallsTheNumberOnEverySecondRequest() {
        Activity page = openSecond(GOODS).get();
        JavaScriptInterface bridge = bridge(web(page));
        // The first call starts nothing; only the second starts ACTION_CALL to tel:13800000000.
        bridge.mobile(MOBILE);
        assertNull(shadowOf(page).getNextStartedActivity());
        bridge.mobile(MOBILE);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + MOBILE, call.getDataString());
    }

    @Test
    public void loginShowsUserCenterAndLogoutShowsLoginPage() {
        ActivityController<MainActivity> main = startMain();
        Activity page = openSecond(GOODS).get();
        // saveLogin sends the user back to the tab bar, on the fourth tab, with the user center
        // for that mobile.
        bridge(web(page)).saveLogin(MOBILE);
        backToMain(main, page);
        assertEquals(R.id.main_rb_radio3, ((RadioGroup) main.get().findViewById(R.id.main_radio_group)).getCheckedRadioButtonId());
        assertEquals(MyUrl.SEVER_URL + "index.php/User/index?mobile=" + MOBILE, page(shownWeb(main.get())));

        // removeLogin, called from the user center page, returns to the login page and deletes the
        // stored mobile.
        bridge(shownWeb(main.get())).removeLogin();
        backToMain(main, main.get());
        assertEquals(MyUrl.SEVER_URL + "index.php/Index/login", page(shownWeb(main.get())));
        assertFalse(SharedPreferencesUtils.contains(main.get(), "mobile"));
    }

    @Test
    public void refreshUserCenterReloadsItWhenShownAgain() {
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "loginOk", true);
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "mobile", MOBILE);
        MainActivity main = startMain().get();
        tap(main, R.id.main_rb_radio3);
        WebView center = shownWeb(main);
        // Blanking the page lets the final check prove that a reload happened. refreshUserCenter
        // is called while the user center tab is hidden, and it takes effect when that tab is
        // shown again.
        center.loadUrl("about:blank");
        tap(main, R.id.main_rb_radio0);
        bridge(shownWeb(main)).refreshUserCenter();
        tap(main, R.id.main_rb_radio3);
        assertEquals(MyUrl.SEVER_URL + "index.php/User/index?mobile=" + MOBILE, page(center));
    }

    @Test
    public void postTokenAddsToTheCartOfTheKeptMobile() throws Exception {
        Activity page = openSecond(GOODS).get();
        JavaScriptInterface bridge = bridge(web(page));
        SharedPreferencesUtils.put(page, "mobile", MOBILE);
        // The stored mobile is posted as token; the server's count for it reaching 1, and the
        // "isAdd" flag, show that the success path ran.
        bridge.postToken();
        waitFor(() -> "添加到购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(1), SiteServer.carts.get(MOBILE));
        assertTrue(SharedPreferencesUtils.contains(page, "isAdd"));

        SharedPreferencesUtils.remove(page, "isAdd");
        // With the server down, the error path must log under tag "error" and leave "isAdd" unset.
        server.stop(0);
        bridge.postToken();
        waitFor(() -> !ShadowLog.getLogsForTag("error").isEmpty());
        assertFalse(SharedPreferencesUtils.contains(page, "isAdd"));
    }

    private static ActivityController<ImageSelectActivity> openImageSelect() {
        Activity page = openSecond(GOODS).get();
        bridge(web(page)).showPicturePopupWindow();
        // showPicturePopupWindow starts ImageSelectActivity, which is then built from that very
        // intent.
        return Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    private static void pickFromAlbum(ImageSelectActivity select, File picture) {
        select.findViewById(R.id.image_select_album).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A RESULT_OK with a file Uri drives the gallery branch of onActivityResult.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void albumPictureIsUploadedForTheKeptMobile() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        // The server must hand back exactly these bytes, so the upload path may not re-encode a
        // picked file.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '+', '/', (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);

        ImageSelectActivity select = openImageSelect().get();
        pickFromAlbum(select, picture);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // No mobile is stored yet, so the server refuses with its login message and the screen
        // stays open.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        SharedPreferencesUtils.put(select, "mobile", MOBILE);
        pickFromAlbum(select, picture);
        // With a mobile kept, a successful reply closes the screen and sets both reload flags.
        waitFor(select::isFinishing);
        assertTrue(SharedPreferencesUtils.contains(select, "changeUserCenter"));
        assertTrue(SharedPreferencesUtils.contains(select, "loginChange"));
        String name = SiteServer.pictures.keySet().iterator().next();
        try (InputStream in = new URL(MyUrl.SEVER_URL + "uploads/" + name).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // Cancel closes the screen without posting anything, so the server still holds one
        // picture.
        ImageSelectActivity cancelled = openImageSelect().get();
        cancelled.findViewById(R.id.image_select_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(1, SiteServer.pictures.size());
    }
}
