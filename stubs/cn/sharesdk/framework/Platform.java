/*
 * Stand-in for ShareSDK's Platform (the ShareSDK framework is not part of this project): the base
 * of a share platform such as cn.sharesdk.vkontakte.VKontakte. Each public action (authorize,
 * share, showUser, listFriend) runs on its own background thread, as ShareSDK runs them: it first
 * asks the platform's checkAuthorize; when that answers false the platform has called
 * innerAuthorize, which keeps the action and starts doAuthorize, and the platform's afterRegister
 * (once the token is stored) starts the kept action again. Results go to the listener. The token
 * and profile store is the platform's PlatformDb; dev info comes from ShareSDK's settings file.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_TIMELINE = 7;
    public static final int ACTION_USER_INFOR = 8;
    /** The number VkontakteApi reports with its share results. */
    public static final int ACTION_SHARE = 9;

    protected PlatformActionListener listener;
    protected final PlatformDb db;
    private final Context context;
    private int pendingAction;
    private Object pendingExtra;

    public Platform(Context context) {
        this.context = context;
        db = new PlatformDb(context, getName());
        initDevInfo(getName());
    }

    public abstract String getName();

    protected abstract int getPlatformId();

    protected abstract void initDevInfo(String platName);

    protected abstract boolean checkAuthorize(int action, Object extra);

    protected abstract void doAuthorize(String[] permissions);

    protected abstract void doShare(ShareParams params);

    protected abstract void userInfor(String account);

    protected abstract HashMap<String, Object> getBilaterals(int count, int page, String account);

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void authorize() {
        run(ACTION_AUTHORIZING, null);
    }

    public void share(ShareParams params) {
        run(ACTION_SHARE, params);
    }

    /** account null: the authorised user. */
    public void showUser(String account) {
        run(ACTION_USER_INFOR, account);
    }

    /** The user's friends (the platform's getBilaterals list), page being the offset to start at. */
    public void listFriend(int count, int page, String account) {
        run(ACTION_GETTING_FRIEND_LIST, new Object[] { count, page, account });
    }

    private void run(final int action, final Object extra) {
        new Thread() {
            public void run() {
                if (checkAuthorize(action, extra)) {
                    act(action, extra);
                }
            }
        }.start();
    }

    private void act(int action, Object extra) {
        if (action == ACTION_SHARE) {
            doShare((ShareParams) extra);
        } else if (action == ACTION_USER_INFOR) {
            userInfor((String) extra);
        } else if (action == ACTION_GETTING_FRIEND_LIST) {
            Object[] args = (Object[]) extra;
            HashMap<String, Object> friends = getBilaterals((Integer) args[0], (Integer) args[1], (String) args[2]);
            if (listener != null && friends != null) {
                listener.onComplete(this, action, friends);
            } else if (listener != null) {
                listener.onError(this, action, new Throwable("no friends list"));
            }
        } else if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, null);
        }
    }

    /** Keeps the action that waits for the token and starts the authorisation. */
    protected void innerAuthorize(int action, Object extra) {
        pendingAction = action;
        pendingExtra = extra;
        doAuthorize(null);
    }

    /** The token is stored: the action that waited for it goes ahead. */
    protected void afterRegister(int action, Object extra) {
        run(pendingAction, pendingExtra);
    }

    protected String getDevinfo(String key) {
        return ShareSDK.getDevinfo(getName(), key);
    }

    /** ShareSDK's server-side dev info is not here: the local value of localKey is used. */
    protected String getNetworkDevinfo(String networkKey, String localKey) {
        return getDevinfo(localKey);
    }

    /** No short-link service here: the text is kept as it is. */
    protected String getShortLintk(String text, boolean shorten) {
        return text;
    }

    /** The content of one share, as OnekeyShare collects it (keys "text", "imagePath", ...). */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public ShareParams() {
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params.putAll(params);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public String getImagePath() {
            return (String) params.get("imagePath");
        }

        public String getImageUrl() {
            return (String) params.get("imageUrl");
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public String getGroupId() {
            return (String) params.get("groupId");
        }

        public boolean isFriend() {
            return Boolean.TRUE.equals(params.get("isFriend"));
        }

        /** NaN when no place is given, which is outside every range check. */
        public float getLatitude() {
            return params.containsKey("latitude") ? (Float) params.get("latitude") : Float.NaN;
        }

        public float getLongitude() {
            return params.containsKey("longitude") ? (Float) params.get("longitude") : Float.NaN;
        }
    }
}
