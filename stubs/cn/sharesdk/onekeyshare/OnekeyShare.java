/*
 * Stand-in for ShareSDK's OnekeyShare (the one-tap share sheet): collects the content, then
 * show() lists the platforms of ShareSDK's settings that are not hidden on ShareSDK's screen
 * (MobUIShell) titled with the share's title; the one chosen shares the content (Platform.share
 * with these ShareParams) and a toast tells the outcome.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.MobUIShell;

import java.util.ArrayList;
import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private final ArrayList<String> hidden = new ArrayList<String>();

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    /** The platforms here authorise through their web page only, so there is no SSO to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void show(final Context context) {
        final ArrayList<Platform> offered = new ArrayList<Platform>();
        ArrayList<String> names = new ArrayList<String>();
        for (Platform platform : ShareSDK.getPlatformList()) {
            if (!hidden.contains(platform.getName())) {
                offered.add(platform);
                names.add(platform.getName());
            }
        }
        MobUIShell.show(context, (String) params.get("title"), names.toArray(new String[0]),
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        Platform platform = offered.get(which);
                        platform.setPlatformActionListener(new PlatformActionListener() {
                            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                                toast(context, "Share completed");
                            }

                            public void onError(Platform p, int action, Throwable t) {
                                toast(context, "Share failed");
                            }

                            public void onCancel(Platform p, int action) {
                                toast(context, "Share canceled");
                            }
                        });
                        // Here the chosen platform shares the collected content right away, with
                        // no edit step, unlike ShareSDK's OnekeyShare, which by default first
                        // opens an edit page where the user can change the text before it is sent.
                        platform.share(new Platform.ShareParams(params));
                    }
                });
    }

    private static void toast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
