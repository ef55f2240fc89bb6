/*
 * Reuses HomeFragment, changing only mUrl to the server's Index/login path.
 */
package com.example.administrator.bsjcarapp;

public class UserFragment extends HomeFragment {
    public UserFragment() {
        mUrl = MyUrl.SEVER_URL + "index.php/Index/login";
    }
}
