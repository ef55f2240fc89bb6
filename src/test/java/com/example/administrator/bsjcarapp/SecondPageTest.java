/*
 * Checks SeondPageActivity: its loading dialog, its link routing, the bridge attached only on the
 * site's own pages, tab links reaching a stopped tab bar, and the one-time reload after
 * "changeUserCenter" is set.
 */
package com.example.administrator.bsjcarapp;

import static com.example.administrator.bsjcarapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecondPageTest {
    @Test
    public void secondPageLoadsWithDialogAndRoutesLinks() {
        SeondPageActivity second = openSecond(GOODS).get();
        WebView web = web(second);
        // The loading dialog shows from the start and is gone once progress reaches 100.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());
        assertEquals(GOODS, page(web));
        assertNotNull(bridge(web));

        // A site link that is not a tab loads in the same WebView and starts nothing; a link off
        // the site opens another second page for it.
        click(web, MyUrl.SEVER_URL + "index.php/Company/operate");
        assertEquals(MyUrl.SEVER_URL + "index.php/Company/operate", page(web));
        assertNull(shadowOf(second).getNextStartedActivity());
        click(web, "http://example.org/news");
        assertEquals("http://example.org/news", shadowOf(second).getNextStartedActivity().getStringExtra("url"));

        // A page off the site gets no "demo" interface.
        WebView outside = web(openSecond("http://example.org/news").get());
        assertNull(bridge(outside));
    }

    @Test
    public void tabLinkFromSecondPageReachesStoppedTabBar() {
        ActivityController<MainActivity> main = startMain();
        // The tab bar is stopped with its state saved, as when it is covered; the tab link must
        // still reach it and show the third tab after it restarts.
        main.pause().saveInstanceState(new Bundle()).stop();
        SeondPageActivity second = openSecond(GOODS).get();
        click(web(second), MyUrl.SEVER_URL + "index.php/Company/hot");
        backToMain(main, second);
        main.restart().resume();
        assertEquals(R.id.main_rb_radio2, ((RadioGroup) main.get().findViewById(R.id.main_radio_group)).getCheckedRadioButtonId());
        assertEquals(MyUrl.SEVER_URL + "index.php/Company/hot", page(shownWeb(main.get())));
    }

    @Test
    public void returningReloadsOnceAfterChangeUserCenter() {
        ActivityController<SeondPageActivity> second = openSecond(GOODS);
        WebView web = web(second.get());
        // A plain return keeps the blanked page. With "changeUserCenter" set, resuming reloads the
        // first address and removes the flag, so the reload happens only once.
        web.loadUrl("about:blank");
        second.pause().stop().restart().resume();
        assertEquals("about:blank", page(web));

        SharedPreferencesUtils.put(second.get(), "changeUserCenter", true);
        second.pause().stop().restart().resume();
        assertEquals(GOODS, page(web));
        assertFalse(SharedPreferencesUtils.contains(second.get(), "changeUserCenter"));
    }
}
