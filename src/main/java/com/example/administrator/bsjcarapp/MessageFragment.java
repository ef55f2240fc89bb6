/*
 * Tab page whose inherited mUrl points at the trade page.
 */
package com.example.administrator.bsjcarapp;

public class MessageFragment extends HomeFragment {
    public MessageFragment() {
        mUrl = MyUrl.SEVER_URL + "index.php/Trade/trade";
    }
}
