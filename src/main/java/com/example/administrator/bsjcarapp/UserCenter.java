/*
 * Tab page that shows the user center for the stored mobile. Whenever the page is shown or resumed
 * and the "loginChange" flag is found, it reloads once and removes the flag, so the next showing
 * does not reload again.
 */
package com.example.administrator.bsjcarapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UserCenter extends HomeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A freshly built page already reflects the current login, so any pending flag is dropped.
        SharedPreferencesUtils.remove(getActivity().getApplicationContext(), "loginChange");
        mUrl = getUserCenterUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    //登录或资料改变后重新加载个人中心
    private void refresh() {
        if (SharedPreferencesUtils.contains(getActivity().getApplicationContext(), "loginChange")) {
            SharedPreferencesUtils.remove(getActivity().getApplicationContext(), "loginChange");
            mUrl = getUserCenterUrl();
            mWebView.loadUrl(mUrl);
        }
    }

    private String getUserCenterUrl() {
        // With mobile 13800000000, this gives SEVER_URL +
        // "index.php/User/index?mobile=13800000000".
        return MyUrl.SEVER_URL + "index.php/User/index?mobile=" + SharedPreferencesUtils.get(getActivity().getApplicationContext(), "mobile", "");
    }
}
