/*
 * Hosts the app's bottom tabs as five fragments inside one container, switching between them by
 * hiding the visible one and showing or lazily adding the target. A RadioGroup drives normal
 * switching. onNewIntent switches tabs when another screen has set a SharedPreferences flag
 * (isHome, isYellowpage, isMessage, isLogin) before starting this activity. The fourth radio
 * button maps to one of two fragments, chosen by whether loginOk is stored. The back key exits
 * only when it is pressed twice within two seconds.
 */
package com.example.administrator.bsjcarapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * The order is fixed by init: 0 home, 1 message, 2 yellow page, 3 UserFragment, 4 UserCenter.
     * Every switch uses these indices.
     */
    private ArrayList<Fragment> fragments;
    /**
     * These fragment fields stay null until the fragment is first added, so a null value means it
     * is not yet in the container and must be added rather than shown.
     */
    private Fragment homeFragment;
    private Fragment messageFragment;
    private Fragment yellowFragment;
    private Fragment centerFragment;
    private Fragment userFragment;
    private FragmentTransaction transaction;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;

    /**
     * Index in fragments of the visible fragment, hidden at the start of every switch.
     */
    private int checkeLast = -1;//记录上次选定选项
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);//不恢复旧的碎片，init()重新添加，选中的选项由单选按钮恢复
        // On Lollipop and later, the translucent status bar is replaced by a solid colored bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF008DDC);
        }
        setContentView(R.layout.activity_main);

        init();
    }

    private void init() {

        fragments = new ArrayList<>();

        // The add order sets the indices the switch code relies on; reordering these lines breaks
        // every tab mapping.
        fragments.add(new HomeFragment());
        fragments.add(new MessageFragment());
        fragments.add(new YellowpageFragment());
        fragments.add(new UserFragment());
        fragments.add(new UserCenter());

        fragmentManager = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
        transaction = fragmentManager.beginTransaction();
        ((RadioButton) radioGroup.findViewById(R.id.main_rb_radio0)).setChecked(true);
        // Recording homeFragment here makes later returns to tab 0 show it instead of adding a
        // second copy.
        homeFragment = fragments.get(0);
        transaction.add(R.id.main_fragment_container, homeFragment);
        checkeLast = 0;
        transaction.commit();
        // The listener is attached after the first button is checked, so that initial check does
        // not trigger a switch; the home fragment is added by hand above.
        radioGroup.setOnCheckedChangeListener(groupListener);
    }

    private RadioGroup.OnCheckedChangeListener groupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.main_rb_radio0:
                    transaction = fragmentManager.beginTransaction();
                    // The previous fragment is hidden, not removed, so each tab keeps its state
                    // and WebView page.
                    transaction.hide(fragments.get(checkeLast));
                    if (homeFragment == null) {
                        homeFragment = fragments.get(0);
                        transaction.add(R.id.main_fragment_container, homeFragment);
                    } else {
                        transaction.show(fragments.get(0));
                    }
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved; the change is simply lost if that state is later
                    // restored.
                    transaction.commitAllowingStateLoss();
                    checkeLast = 0;
                    break;
                case R.id.main_rb_radio1:

                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(fragments.get(checkeLast));
                    if (messageFragment == null) {
                        messageFragment = fragments.get(1);
                        transaction.add(R.id.main_fragment_container, messageFragment);
                    } else {
                        transaction.show(fragments.get(1));
                    }
                    transaction.commitAllowingStateLoss();
                    checkeLast = 1;
                    break;
                case R.id.main_rb_radio2:
                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(fragments.get(checkeLast));
                    if (yellowFragment == null) {
                        yellowFragment = fragments.get(2);
                        transaction.add(R.id.main_fragment_container, yellowFragment);
                    } else {
                        transaction.show(fragments.get(2));
                    }
                    transaction.commitAllowingStateLoss();
                    checkeLast = 2;
                    break;
                case R.id.main_rb_radio3:
                    transaction = fragmentManager.beginTransaction();

                    transaction.hide(fragments.get(checkeLast));

                        // A stored loginOk shows UserCenter (index 4); otherwise UserFragment
                        // (index 3) is shown. After a login change both can be in the container,
                        // and only the visible one is hidden.
                        if (SharedPreferencesUtils.contains(getApplicationContext(), "loginOk")) {
                            if (centerFragment == null) {
                            centerFragment = fragments.get(4);
                            transaction.add(R.id.main_fragment_container, centerFragment);
                        } else {
                            transaction.show(fragments.get(4));
                        }
                        transaction.commitAllowingStateLoss();
                        checkeLast = 4;
                    } else {
                        if (userFragment == null) {
                            userFragment = fragments.get(3);
                            transaction.add(R.id.main_fragment_container, userFragment);
                        } else {
                            transaction.show(fragments.get(3));
                        }
                        transaction.commitAllowingStateLoss();
                        checkeLast = 3;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        if (SharedPreferencesUtils.contains(getApplication(), "isHome")) {
            // The flag is removed as soon as it is read so it cannot redirect a later intent.
            SharedPreferencesUtils.remove(getApplicationContext(), "isHome");
            //回到首页
            ((RadioButton) radioGroup.findViewById(R.id.main_rb_radio0)).setChecked(true);

            transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(checkeLast));
            if (homeFragment == null) {
                homeFragment = fragments.get(0);
                transaction.add(R.id.main_fragment_container, homeFragment);
            } else {
                transaction.show(fragments.get(0));
            }
            transaction.commitAllowingStateLoss();
            checkeLast = 0;
        } else if (SharedPreferencesUtils.contains(getApplication(), "isYellowpage")) {
            SharedPreferencesUtils.remove(getApplicationContext(), "isYellowpage");
            //回到黄页
            ((RadioButton) radioGroup.findViewById(R.id.main_rb_radio2)).setChecked(true);

            transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(checkeLast));
            if (yellowFragment == null) {
                yellowFragment = fragments.get(2);
                transaction.add(R.id.main_fragment_container, yellowFragment);
            } else {
                transaction.show(fragments.get(2));
            }
            transaction.commitAllowingStateLoss();
            checkeLast = 2;
        } else if (SharedPreferencesUtils.contains(getApplication(), "isMessage")) {
            SharedPreferencesUtils.remove(getApplicationContext(), "isMessage");
            //回到消息中心
            ((RadioButton) radioGroup.findViewById(R.id.main_rb_radio1)).setChecked(true);

            transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(checkeLast));
            if (messageFragment == null) {
                messageFragment = fragments.get(1);
                transaction.add(R.id.main_fragment_container, messageFragment);
            } else {
                transaction.show(fragments.get(1));
            }
            transaction.commitAllowingStateLoss();
            checkeLast = 1;
        } else if (SharedPreferencesUtils.contains(getApplication(), "isLogin")) {
            SharedPreferencesUtils.remove(getApplicationContext(), "isLogin");
            //回到个人中心
            ((RadioButton) radioGroup.findViewById(R.id.main_rb_radio3)).setChecked(true);

            transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments.get(checkeLast));
            // Same login-dependent choice as the fourth radio button in groupListener.
            if (SharedPreferencesUtils.contains(getApplicationContext(), "loginOk")) {
                if (centerFragment == null) {
                    centerFragment = fragments.get(4);
                    transaction.add(R.id.main_fragment_container, centerFragment);
                } else {
                    transaction.show(fragments.get(4));
                }
                transaction.commitAllowingStateLoss();
                checkeLast = 4;
            } else {
                if (userFragment == null) {
                    userFragment = fragments.get(3);
                    transaction.add(R.id.main_fragment_container, userFragment);
                } else {
                    transaction.show(fragments.get(3));
                }
                transaction.commitAllowingStateLoss();
                checkeLast = 3;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with mExitTime 0 shows the toast and stores 10000; a
            // second press at 11500 ms is within 2000 ms and exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {

                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Exit goes through the application singleton rather than finishing this activity
                // alone.
                LIMSApplication.getInstance().exit();
            }
            // Returning true consumes every back press, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
