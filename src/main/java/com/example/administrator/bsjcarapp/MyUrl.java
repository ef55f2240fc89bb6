/*
 * Supplies the server base URL from the server.url system property, with a built-in default.
 */
package com.example.administrator.bsjcarapp;

public class MyUrl {
    /**
     * Other classes append paths such as "index.php/Index/index" directly, so the value must end
     * with a slash.
     */
    public static final String SEVER_URL = System.getProperty("server.url", "http://203.0.113.52:8081/");
}
