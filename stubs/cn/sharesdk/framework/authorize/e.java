/*
 * Stand-in for ShareSDK's web authorize page (cn.sharesdk.framework.authorize.e): the open page
 * with the redirect URI it waits for and the listener of its outcome; finish() closes it.
 */
package cn.sharesdk.framework.authorize;

import android.app.Dialog;

public class e {
    private final Dialog dialog;
    final String redirectUri;
    final AuthorizeListener listener;

    public e(Dialog dialog, String redirectUri, AuthorizeListener listener) {
        this.dialog = dialog;
        this.redirectUri = redirectUri;
        this.listener = listener;
    }

    public void finish() {
        dialog.dismiss();
    }
}
