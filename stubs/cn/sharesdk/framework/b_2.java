/*
 * Stand-in for ShareSDK's OAuth helper base (cn.sharesdk.framework.b_2, the name the code uses),
 * extended by VkontakteApi. b(listener) opens the web authorize page over ShareSDK's activity: a
 * dialog with a WebView that loads getAuthorizeUrl() (VK hosts mapped by the network helper's
 * setting) and uses the platform's web client (getAuthorizeWebviewClient), which watches for
 * getRedirectUri() and hands the result to the listener. Closing the page cancels.
 */
package cn.sharesdk.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.e;

public abstract class b_2 {
    protected final Platform a_3;

    public b_2(Platform platform) {
        a_3 = platform;
    }

    public abstract cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(e page);

    public abstract String getAuthorizeUrl();

    public abstract String getRedirectUri();

    /** The platform id, as the API event log and the network helper take it. */
    protected int c() {
        return a_3.getPlatformId();
    }

    protected void b(final AuthorizeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Context context = ShareSDK.getContext();
                Dialog dialog = new Dialog(context);
                WebView view = new WebView(context);
                view.setWebViewClient(getAuthorizeWebviewClient(new e(dialog, getRedirectUri(), listener)));
                dialog.setContentView(view);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        listener.onCancel();
                    }
                });
                dialog.show();
                view.loadUrl(cn.sharesdk.framework.a.a.a().local(getAuthorizeUrl()));
            }
        });
    }
}
