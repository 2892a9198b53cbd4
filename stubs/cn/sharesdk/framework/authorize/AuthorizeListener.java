/* Stand-in for ShareSDK's AuthorizeListener: the outcome of the web authorize page. */
package cn.sharesdk.framework.authorize;

import android.os.Bundle;

public interface AuthorizeListener {
    void onComplete(Bundle values);

    void onError(Throwable e);

    void onCancel();
}
