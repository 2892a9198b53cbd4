/*
 * Watches WebView navigation during VKontakte authorization. When a requested or starting URL
 * begins with b_3, the view is hidden, loading stops, a.finish() is called, and handleRedirect
 * turns the URL's parameters into one success or error callback on c_2. Every other URL goes to
 * the superclass handling. Both shouldOverrideUrlLoading and onPageStarted can see the same
 * redirect, so resultDelivered lets only the first one produce a callback.
 */
package cn.sharesdk.vkontakte;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.authorize.e;

import com.mob.tools.utils.R;

/** 描述：VKontakte授权WebClient<br> */
public class VKAuthorizeWebClient extends cn.sharesdk.framework.authorize.b {

    /**
     * Set by the first handled redirect and never reset, so later redirects on this client are
     * ignored.
     */
    private boolean    resultDelivered;

    public VKAuthorizeWebClient(e authorizeHelper) {
        super(authorizeHelper);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean finish;
        if (url.startsWith(b_3)) {
            view.setVisibility(View.INVISIBLE);
            view.stopLoading();
            a.finish();
            handleRedirect(url);
            finish = true;
        } else {
            finish = super.shouldOverrideUrlLoading(view, url);
        }

        return finish;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.startsWith(b_3)) {
            view.setVisibility(View.INVISIBLE);
            view.stopLoading();
            a.finish();
            handleRedirect(url);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    protected void handleRedirect(String url) {
        if (!resultDelivered) {
            resultDelivered = true;

            Bundle bundle = R.urlToBundle(url);
            // Success needs both keys; a redirect that carries access_token but no expires_in goes
            // to onError.
            if (bundle.containsKey("access_token") && bundle.containsKey("expires_in")) {
                if (c_2 != null) {
                    c_2.onComplete(bundle);
                }
            } else {
                if (c_2 != null) {
                	c_2.onError(new Throwable("access_token or expires_in is null"));
                }
            }
        }
    }
}
