/*
 * Wraps the VK HTTP API for sign-in, profile and friend lookups, and wall posts. It builds the
 * OAuth authorize URL for an implicit-token flow, holds the resulting access token, and adds it to
 * every API request. One process-wide instance shares clientId, scopes and the token. setClientId
 * must run before getAuthorizeUrl, and setAccessToken before any API call, or those fields are
 * still null when used. Sharing a local image takes three calls in order: fetch a wall upload URL,
 * post the file there, then save it to get a photo id that is placed first among the wall post's
 * attachments.
 */
package cn.sharesdk.vkontakte;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.e;
import cn.sharesdk.framework.b_2;

import com.mob.tools.network.KVPair;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.Hashon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VkontakteApi extends b_2 {

    /**
     * Set only by setClientId and null until then; it is both the redirect_uri in the authorize
     * URL and what getRedirectUri reports.
     */
    private String redirectUrl;
    private String[] scopes;
    private String clientId;
    /**
     * Sent as access_token on every API call below, so it must be set after authorization and
     * before the first request.
     */
    private String accessToken;
    /**
     * Created lazily on first use and never replaced, so clientId, scopes and token persist across
     * all callers.
     */
    private static VkontakteApi instance;

    /**
     * Only the first call's plat is used; later calls return the same object whatever platform
     * they pass.
     */
    public static VkontakteApi getInstance(Platform plat) {
        if (instance == null) {
            instance = new VkontakteApi(plat);
        }
        return instance;
    }

    private VkontakteApi(Platform plat) {
        super(plat);
    }

    /**
     * Also fixes the redirect URL to the blank page that the authorize URL names, so call this
     * before getAuthorizeUrl or getRedirectUri.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
        this.redirectUrl = "https://oauth.vk.com/blank.html";
    }

    public void setScopes(String[] scopes) {
        this.scopes = scopes;
    }

    @Override
    public cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(e webAct) {
        return new VKAuthorizeWebClient(webAct);
    }

    @Override
    public String getAuthorizeUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://oauth.vk.com/authorize?");
        builder.append("client_id=").append(clientId);
        // Null or empty scopes fall back to photos and wall access.
        if (scopes != null && scopes.length > 0) {
            builder.append("&scope=").append(TextUtils.join(",", scopes));
        } else {
            builder.append("&scope=photos,wall");
        }
        builder.append("&redirect_uri=").append(redirectUrl);
        builder.append("&display=mobile");
        builder.append("&v=5.2");
        builder.append("&response_type=token");

        ShareSDK.logApiEvent("/authorize", c());
        return builder.toString();
    }

    @Override
    public String getRedirectUri() {
        return redirectUrl;
    }

    public void authorize(AuthorizeListener listener) {
        b(listener);
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /**
     * Requests one user's profile with a fixed field list and returns the first element of the
     * response array. An empty body or empty parsed JSON throws "response is empty".
     */
    public HashMap<String, Object> getUserInfo(String uid) throws Throwable {
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        params.add(new KVPair("user_ids", uid));
        params.add(new KVPair("fields", "uid,verified,first_name,last_name,sex," +
                "bdate,city,country,photo_50,photo_100,photo_200_orig," +
                "photo_200,photo_400_orig,photo_max,photo_max_orig,online,lists," +
                "screen_name,has_mobile,contacts,education,universities,schools,can_post," +
                "can_see_all_posts,can_write_private_message,status,last_seen,relation," +
                "counters,nickname"));
        params.add(new KVPair("name_case", "nom"));
        params.add(new KVPair("access_token", accessToken));
        String url = "https://api.vk.com/method/users.get";

        String res = cn.sharesdk.framework.a.a.a().a(url, params, null, null,
                "/users.get", c());
        if (res == null || res.length() <= 0) {
            throw new Throwable("response is empty");
        }

        Hashon hashon = new Hashon();
        HashMap<String, Object> resp = hashon.fromJson(res);
        if (resp == null || resp.size() <= 0) {
            throw new Throwable("response is empty");
        }

        // A reply with no response array, such as an error reply, leaves array null, so the raw
        // body is thrown for the caller to inspect.
        ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) resp.get("response");
        if (array == null || array.size() <= 0) {
            throw new Throwable(res);
        }

        return array.get(0);
    }

    /**
     * First step of a photo share. group_id is sent only for a non-empty gid. Returns null for an
     * empty body, empty JSON or a reply without upload_url, and throws with the raw body when the
     * reply has an error key.
     */
    public String getWallUploadUrl(String gid) throws Throwable {
        String uploadUrl = null;
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        if (!TextUtils.isEmpty(gid)) {
            params.add(new KVPair("group_id", gid));
        }
        params.add(new KVPair("access_token", accessToken));
        String url = "https://api.vk.com/method/photos.getWallUploadServer";

        String res = cn.sharesdk.framework.a.a.a().a(url, params, null, null,
                "/photos.getWallUploadServer", c());
        if (!TextUtils.isEmpty(res)) {
            Hashon hashon = new Hashon();
            HashMap<String, Object> resp = hashon.fromJson(res);
            if (resp != null && resp.size() > 0) {
                if (resp.containsKey("error")) {
                    throw new Throwable(res);
                }

                HashMap<String, Object> respRes = (HashMap<String, Object>) resp.get("response");
                if (respRes != null && respRes.size() > 0) {
                    Object object = respRes.get("upload_url");
                    if (object != null) {
                        uploadUrl = String.valueOf(object);
                    }
                }
            }
        }

        return uploadUrl;
    }

    /**
     * Second step of a photo share. It posts the image path as field file1 to the URL from
     * getWallUploadUrl and returns the parsed reply whose photo, server and hash feed
     * saveWallPhoto. Returns null for an empty path, empty body or empty JSON, and throws on an
     * error key.
     */
    private HashMap<String, Object> uploadWallPhoto(String uploadUrl, String imagePath,
                                                    float latitude, float longitude) throws Throwable {
        HashMap<String, Object> resp = null;
        if (imagePath != null && imagePath.length() > 0) {
            // The token is joined with & rather than ?, so uploadUrl is expected to already carry
            // a query string.
            uploadUrl += "&access_token=" + this.accessToken;

            KVPair<String> pairImg = new KVPair<String>("file1", imagePath);

            String res = cn.sharesdk.framework.a.a.a().httpPost(uploadUrl, null, pairImg, null, null);
            if (res != null && res.length() > 0) {
                Hashon hashon = new Hashon();
                HashMap<String, Object> json = hashon.fromJson(res);
                if (json != null && json.size() > 0) {
                    if (json.containsKey("error")) {
                        throw new Throwable(res);
                    }
                    resp = json;
                }
            }
        }

        return resp;
    }

    /**
     * Returns an attachment id built as "photo<owner_id>_<pid>", e.g. owner_id 5 and pid 12 give
     * "photo5_12". An "error" reply throws; otherwise returns null when the reply lacks a usable
     * first element.
     */
    public String saveWallPhoto(String uid, String gid, String photo, int server, String hash)
            throws Throwable {
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        params.add(new KVPair("user_id", uid));
        if (!TextUtils.isEmpty(gid)) {
            params.add(new KVPair("group_id", gid));
        }
        params.add(new KVPair("photo", photo));
        params.add(new KVPair("server", String.valueOf(server)));
        params.add(new KVPair("hash", hash));
        params.add(new KVPair("access_token", accessToken));

        String url = "https://api.vk.com/method/photos.saveWallPhoto";
        String photoId = null;
        String res = cn.sharesdk.framework.a.a.a().a(url, params, "/photos.saveWallPhoto", c());
        if (res != null && res.length() > 0) {
            Hashon hashon = new Hashon();
            HashMap<String, Object> resp = hashon.fromJson(res);
            if (resp != null && resp.size() > 0) {
                if (resp.containsKey("error")) {
                    throw new Throwable(res);
                }

                ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) resp.get("response");
                if (array != null && array.size() > 0) {
                    HashMap<String, Object> respRes = array.get(0);
                    if (respRes != null && respRes.size() > 0) {
                        // An error can also sit inside the first array element, not only at the
                        // top level, so both places are checked.
                        if (respRes.containsKey("error")) {
                            throw new Throwable(res);
                        }

                        // owner_id and pid must parse as Integers; another type throws
                        // ClassCastException, and a missing key throws NullPointerException.
                        photoId = "photo" + ((Integer)respRes.get("owner_id")).intValue() + "_"
                                + ((Integer)respRes.get("pid")).intValue();
                    }
                }
            }
        }

        return photoId;
    }

    /**
     * Needs at least one of message, photo or photoUrl. A local photo that exists is uploaded and
     * its id attached. Otherwise a photoUrl is downloaded on a new thread and share is called
     * again with the local path and photoUrl null, so it recurses at most once. Failing both, only
     * the text and the given attachments are posted.
     */
    public void share(final String uid, final boolean friendsOnly, final String message, String photo,
                      final String photoUrl, final String groupId, final String attachments,
                      final float latitude, final float longitude, final PlatformActionListener listener)
            throws Throwable {
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(photo) && TextUtils.isEmpty(photoUrl)) {
            throw new Throwable("both text and image are null");
        }

        // A photo path missing on disk quietly falls through to the photoUrl branch or a text-only
        // post.
        if (!TextUtils.isEmpty(photo) && new File(photo).exists()) {
            String photoId = null;
            String galleryId;
            // An empty group id becomes null, so both getWallUploadUrl and saveWallPhoto leave out
            // group_id.
            if (TextUtils.isEmpty(groupId)) {
                galleryId = null;
            } else {
                galleryId = groupId;
            }

            String uploadUrl = getWallUploadUrl(galleryId);
            // If any upload step yields null, photoId stays null and the post carries only the
            // caller's attachments.
            if (uploadUrl != null) {
                HashMap<String, Object> uploadRes = uploadWallPhoto(uploadUrl, photo, latitude, longitude);
                if (uploadRes != null) {
                    photoId = saveWallPhoto(uid, galleryId, String.valueOf(uploadRes.get("photo")),
                            ((Integer)uploadRes.get("server")).intValue(), String.valueOf(uploadRes.get("hash")));
                }
            }

            // The new photo goes first. For example, photoId photo5_12 with attachments video1_2
            // gives photo5_12,video1_2.
            String allAttachments;
            if (!TextUtils.isEmpty(attachments)) {
                if (photoId == null) {
                    allAttachments = attachments;
                } else {
                    allAttachments = photoId + "," + attachments;
                }
            } else {
                allAttachments = photoId;
            }
            postToWall(uid, friendsOnly, message, allAttachments, latitude, longitude, listener);
        } else if (!TextUtils.isEmpty(photoUrl)) {
            // 有远程图片
            new Thread() {
                @Override
                public void run() {
                    try {
                        String path = BitmapHelper.downloadBitmap(a_3.getContext(), photoUrl);
                        share(uid, friendsOnly, message, path, null, groupId, attachments, latitude, longitude, listener);
                    } catch(Throwable t) {
                        if (listener != null) {
                            listener.onError(a_3, Platform.ACTION_SHARE, t);
                        }
                    }
                }
            }.start();
        } else {
            postToWall(uid, friendsOnly, message, attachments, latitude, longitude, listener);
        }
    }

    /**
     * Posts to owner_id's wall with from_group=1. On success the parsed reply goes to
     * listener.onComplete, or null when the body or JSON is empty. An error key is thrown with the
     * raw body instead of reaching the listener.
     */
    private void postToWall(String uid, boolean friendsOnly, String message, String attachments,
                            float latitude, float longitude, PlatformActionListener listener)
            throws Throwable {
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        params.add(new KVPair("owner_id", uid));
        params.add(new KVPair("friends_only", friendsOnly ? "1" : "0"));
        params.add(new KVPair("from_group", "1"));
        params.add(new KVPair("message", message));

        if (!TextUtils.isEmpty(attachments)) {
            params.add(new KVPair("attachments", attachments));
        }
        // Each coordinate is sent only when it lies within -180..180; a value such as 200 leaves
        // that parameter out.
        if (latitude >= -180 && latitude <= 180) {
            params.add(new KVPair("lat", String.valueOf(latitude)));
        }
        if (longitude >= -180 && longitude <= 180) {
            params.add(new KVPair("lng", String.valueOf(longitude)));
        }

        params.add(new KVPair("access_token", accessToken));
        String url = "https://api.vk.com/method/wall.post";
        String res = cn.sharesdk.framework.a.a.a().a(url, params, "/wall.post", c());
        if (res != null && res.length() > 0) {
            Hashon hashon = new Hashon();
            HashMap<String, Object> resp = hashon.fromJson(res);
            if (resp != null && resp.size() > 0) {
                if (resp.containsKey("error")) {
                    throw new Throwable(res);
                }

                if (listener != null) {
                    listener.onComplete(a_3, Platform.ACTION_SHARE, resp);
                }
            } else if (listener != null){
                listener.onComplete(a_3, Platform.ACTION_SHARE, null);
            }
        } else if (listener != null) {
            listener.onComplete(a_3, Platform.ACTION_SHARE, null);
        }
    }

    /**
     * Fetches count friends of uid starting at offset, using getUserInfo's field list minus
     * verified. Unlike getUserInfo it returns the whole parsed reply, so an error reply comes back
     * to the caller instead of being thrown.
     */
    public HashMap<String, Object> getFriends(String uid, int count, int offset)
            throws Throwable{
        ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
        params.add(new KVPair("user_id", uid));
        params.add(new KVPair("fields", "uid,first_name,last_name,sex," +
                "bdate,city,country,photo_50,photo_100,photo_200_orig," +
                "photo_200,photo_400_orig,photo_max,photo_max_orig," +
                "online,lists,screen_name,has_mobile,contacts,education," +
                "universities,schools,can_post,can_see_all_posts," +
                "can_write_private_message,status,last_seen,relation,counters," +
                "nickname"));
        params.add(new KVPair("name_case", "nom"));
        params.add(new KVPair("count", String.valueOf(count)));
        params.add(new KVPair("offset", String.valueOf(offset)));
        params.add(new KVPair("access_token", accessToken));
        String url = "https://api.vk.com/method/friends.get";

        String res = cn.sharesdk.framework.a.a.a().a(url, params, null, null,
                "/friends.get", c());
        if (res == null || res.length() <= 0) {
            throw new Throwable("response is empty");
        }

        Hashon hashon = new Hashon();
        HashMap<String, Object> resp = hashon.fromJson(res);
        if (resp == null || resp.size() <= 0) {
            throw new Throwable("response is empty");
        }

        return resp;
    }

}
