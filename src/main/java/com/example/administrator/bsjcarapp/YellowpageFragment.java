/*
 * Reuses HomeFragment, changing only mUrl to the server's Company/hot path.
 */
package com.example.administrator.bsjcarapp;

public class YellowpageFragment extends HomeFragment {
    public YellowpageFragment() {
        mUrl = MyUrl.SEVER_URL + "index.php/Company/hot";
    }
}
