/*
 * Robolectric checks of the tab bar screen: what the launch shows, how the four tabs keep their
 * pages, what survives recreation, how links on a tab page are routed, and that two back presses
 * close every open screen. Screens supplies the user-like steps and reports which tab page is
 * visible.
 */
package com.example.administrator.bsjcarapp;

import static com.example.administrator.bsjcarapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsHomeTabWithBridge() {
        MainActivity main = startMain().get();
        // The Application that Robolectric created is the one LIMSApplication recorded, so its
        // onCreate ran.
        assertSame(LIMSApplication.getInstance(), main.getApplication());
        assertEquals(R.id.main_rb_radio0, ((RadioGroup) main.findViewById(R.id.main_radio_group)).getCheckedRadioButtonId());
        assertEquals(MyUrl.SEVER_URL, page(shownWeb(main)));
        // The home page has the "demo" JavaScript interface attached.
        assertNotNull(bridge(shownWeb(main)));
    }

    @Test
    public void tabsShowTheirPagesAndKeepThem() {
        MainActivity main = startMain().get();
        WebView home = shownWeb(main);
        tap(main, R.id.main_rb_radio1);
        WebView message = shownWeb(main);
        assertEquals(MyUrl.SEVER_URL + "index.php/Trade/trade", page(message));
        tap(main, R.id.main_rb_radio2);
        assertEquals(MyUrl.SEVER_URL + "index.php/Company/hot", page(shownWeb(main)));
        tap(main, R.id.main_rb_radio3);
        assertEquals(MyUrl.SEVER_URL + "index.php/Index/login", page(shownWeb(main)));
        tap(main, R.id.main_rb_radio0);
        // Going back to home shows the very same WebView, so tab pages are kept, not rebuilt.
        assertSame(home, shownWeb(main));

        // Once a login is stored, the message tab still keeps its old page, while the fourth tab
        // now shows the user center.
        SharedPreferencesUtils.put(main, "loginOk", true);
        SharedPreferencesUtils.put(main, "mobile", MOBILE);
        tap(main, R.id.main_rb_radio1);
        assertSame(message, shownWeb(main));
        tap(main, R.id.main_rb_radio3);
        assertEquals(MyUrl.SEVER_URL + "index.php/User/index?mobile=" + MOBILE, page(shownWeb(main)));
        // There are five pages: home, message, Company/hot, login and the user center, which is
        // added beside the login page instead of replacing it.
        assertEquals(5, ((android.view.ViewGroup) main.findViewById(R.id.main_fragment_container)).getChildCount());
    }

    @Test
    public void recreatedTabBarShowsOnlyTheCheckedTabsPage() {
        ActivityController<MainActivity> controller = startMain();
        tap(controller.get(), R.id.main_rb_radio2);
        // Recreation must restore the third tab as checked and leave only its page visible, which
        // shownWeb asserts.
        MainActivity main = controller.recreate().get();
        idle();
        assertEquals(R.id.main_rb_radio2, ((RadioGroup) main.findViewById(R.id.main_radio_group)).getCheckedRadioButtonId());
        assertEquals(MyUrl.SEVER_URL + "index.php/Company/hot", page(shownWeb(main)));
    }

    @Test
    public void tabLinksSwitchTabsAndOtherLinksOpenSecondPage() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        RadioGroup tabs = main.findViewById(R.id.main_radio_group);
        // Row i holds a link clicked on the shown tab page, the tab it must check and the page
        // then shown. Index/index and the bare server address both lead to the home tab, whose
        // page is the server address.
        String[] links = {"index.php/Trade/trade", "index.php/Company/hot", "index.php/Index/login", "index.php/Index/index", ""};
        int[] checked = {R.id.main_rb_radio1, R.id.main_rb_radio2, R.id.main_rb_radio3, R.id.main_rb_radio0, R.id.main_rb_radio0};
        String[] pages = {"index.php/Trade/trade", "index.php/Company/hot", "index.php/Index/login", "", ""};
        for (int i = 0; i < links.length; i++) {
            click(shownWeb(main), MyUrl.SEVER_URL + links[i]);
            // The click starts an intent, and backToMain hands that intent to the running
            // MainActivity.
            backToMain(controller, main);
            assertEquals(links[i], checked[i], tabs.getCheckedRadioButtonId());
            assertEquals(MyUrl.SEVER_URL + pages[i], page(shownWeb(main)));
        }

        // A site link that is not a tab opens the second page, carrying the address in the "url"
        // extra.
        click(shownWeb(main), MyUrl.SEVER_URL + "index.php/Goods/detail?id=3");
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals(SeondPageActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(MyUrl.SEVER_URL + "index.php/Goods/detail?id=3", second.getStringExtra("url"));
    }

    @Test
    public void backTwiceClosesEveryScreen() {
        MainActivity main = startMain().get();
        SeondPageActivity second = openSecond(MyUrl.SEVER_URL + "index.php/Goods/detail").get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second finishes the second page as
        // well, not just the tab bar.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing() || second.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing() && second.isFinishing());
    }
}
