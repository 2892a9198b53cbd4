/*
 * Stand-in for ShareSDK's authorize web client base (cn.sharesdk.framework.authorize.b), extended
 * by VKAuthorizeWebClient: a = the page, b_3 = the redirect URI it waits for, c_2 = the listener.
 */
package cn.sharesdk.framework.authorize;

import android.webkit.WebViewClient;

public class b extends WebViewClient {
    protected final e a;
    protected final String b_3;
    protected final AuthorizeListener c_2;

    public b(e page) {
        a = page;
        b_3 = page.redirectUri;
        c_2 = page.listener;
    }
}
