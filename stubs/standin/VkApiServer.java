/*
 * Stand-in for the VK API (api.vk.com, oauth.vk.com and the photo upload host) that the
 * VKontakte share platform (cn.sharesdk.vkontakte) calls: JDK HttpServer on 127.0.0.1 at a free
 * port, answering in the JSON shapes VkontakteApi reads ("response", "uid", "pid", ...).
 *
 * API: VkApiServer.start() starts one; baseUrl() is "http://127.0.0.1:<port>"; pointAtMe() sets
 * the ShareSDK network helper's setting cn.sharesdk.framework.a.a.vkBaseUrl to baseUrl(), so the
 * VK hosts come here, and returns the server; signIn(page) plays the user on the authorize page;
 * putPhoto(bytes) keeps a photo and gives its URL; posts and photos hold what was shared; stop().
 *
 * Store (in memory): users 1 Ivan Petrov (the account signed in on the authorize page), 2 Olga
 * Smirnova and 3 Pavel Sidorov, the friends of 1; tokens; uploads; photos; wall posts. There are no
 * communities: a photos.* call with a group_id is refused as an invalid parameter.
 * Requests (GET query or POST form; every /method/ call needs a token issued here, else
 * {"error":{"error_code":5,...}}):
 * - /authorize?client_id&redirect_uri&...: 302 to redirect_uri#access_token=<new>&expires_in=86400&user_id=1
 *   (no client_id: redirect_uri#error=invalid_client).
 * - /method/users.get user_ids (none: the token's user), fields -> {"response":[user...]}
 * - /method/friends.get user_id, count, offset, fields -> {"response":[friend...]}
 * - /method/photos.getWallUploadServer -> {"response":{"upload_url":"https://pu.vk.com/upload.php?act=do_add&mid=<uid>"}}
 * - /upload.php (multipart, one file) -> {"server":1,"photo":"<upload id>","hash":"<hash>"}
 * - /method/photos.saveWallPhoto photo, server, hash -> {"response":[{"pid","owner_id","src_big"}]}
 * - /method/wall.post owner_id (the token's user), message, attachments -> {"response":{"post_id"}}
 * - /photo/<pid>: the photo's bytes.
 * A user answers uid, first_name, last_name and those of the asked fields it has.
 */
package standin;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VkApiServer {
    private static final String USERS = "[{uid:1,first_name:'Ivan',last_name:'Petrov',sex:2,bdate:'5.3.1990',"
            + "status:'Playing football',verified:0,counters:{followers:2},friends:[2,3]},"
            + "{uid:2,first_name:'Olga',last_name:'Smirnova',sex:1,bdate:'12.7',universities:[{name:'MSU',chair_name:'Physics'}],friends:[1]},"
            + "{uid:3,first_name:'Pavel',last_name:'Sidorov',sex:2,bdate:'1.1.1995',schools:[{name:'School 57'}],friends:[1]}]";
    private final HttpServer server;
    private final Map<Integer, JSONObject> users = new HashMap<Integer, JSONObject>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    /** Photos by pid. */
    public final Map<Integer, byte[]> photos = new ConcurrentHashMap<Integer, byte[]>();
    /** Wall posts in order: post_id, owner_id, from_id, message, attachments. */
    public final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<JSONObject>());

    private VkApiServer() throws Exception {
        JSONArray all = new JSONArray(USERS);
        for (int i = 0; i < all.length(); i++) {
            users.put(all.getJSONObject(i).getInt("uid"), all.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static VkApiServer start() throws Exception {
        return new VkApiServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public VkApiServer pointAtMe() {
        cn.sharesdk.framework.a.a.vkBaseUrl = baseUrl();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String putPhoto(byte[] bytes) {
        int pid = photos.size() + 1;
        photos.put(pid, bytes);
        return baseUrl() + "/photo/" + pid;
    }

    /**
     * The user signs in on the authorize page open in this WebView: the page's URL is fetched from
     * here and its redirect handed to the page's client, as the browser would. Returns the redirect.
     */
    public String signIn(WebView page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        page.getWebViewClient().shouldOverrideUrlLoading(page, location);
        return location;
    }

    // Requests are handled one at a time on the server's dispatcher thread.
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        byte[] out;
        try {
            if (path.equals("/authorize")) {
                String to = p.get("redirect_uri") + (p.get("client_id") == null || p.get("client_id").isEmpty()
                        ? "#error=invalid_client" : "#access_token=" + token(1) + "&expires_in=86400&user_id=1");
                exchange.getResponseHeaders().set("Location", to);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            } else if (path.startsWith("/photo/")) {
                out = photos.get(Integer.parseInt(path.substring(7)));
            } else {
                Integer me = tokens.get(String.valueOf(p.get("access_token")));
                JSONObject answer = me == null ? error(5, "User authorization failed: invalid access_token")
                        : path.equals("/upload.php") ? upload(body, type)
                        : new JSONObject().put("response", method(path.substring(path.lastIndexOf('/') + 1), p, me));
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = error(100, "One of the parameters specified was missing or invalid: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    private Object method(String name, Map<String, String> p, int me) throws Exception {
        String fields = "uid,first_name,last_name," + p.get("fields");
        JSONArray list = new JSONArray();
        if (name.equals("users.get")) {
            String ids = p.get("user_ids");
            for (String id : ids == null || ids.isEmpty() ? new String[] { "" + me } : ids.split(",")) {
                list.put(user(Integer.valueOf(id.trim()), fields));
            }
            return list;
        } else if (name.equals("friends.get")) {
            JSONArray friends = users.get(Integer.valueOf(p.get("user_id"))).getJSONArray("friends");
            int offset = Integer.parseInt(p.get("offset")), count = Integer.parseInt(p.get("count"));
            for (int i = offset; i < friends.length() && i < offset + count; i++) {
                list.put(user(friends.getInt(i), fields));
            }
            return list;
        } else if (name.startsWith("photos.") && p.containsKey("group_id")) {
            throw new IllegalArgumentException("group_id");
        } else if (name.equals("photos.getWallUploadServer")) {
            return new JSONObject().put("upload_url", "https://pu.vk.com/upload.php?act=do_add&mid=" + me);
        } else if (name.equals("photos.saveWallPhoto")) {
            byte[] bytes = uploads.remove(p.get("photo"));
            if (bytes == null || !hash(bytes).equals(p.get("hash"))) {
                throw new IllegalArgumentException("photo");
            }
            String src = putPhoto(bytes);
            return list.put(new JSONObject().put("pid", Integer.parseInt(src.substring(src.lastIndexOf('/') + 1)))
                    .put("owner_id", me).put("src_big", src));
        } else if (name.equals("wall.post")) {
            if (!p.get("owner_id").equals("" + me)) {
                throw new IllegalArgumentException("owner_id");
            }
            JSONObject post = new JSONObject().put("post_id", posts.size() + 1).put("owner_id", me).put("from_id", me)
                    .put("message", p.get("message")).put("attachments", p.get("attachments"));
            posts.add(post);
            return new JSONObject().put("post_id", post.getInt("post_id"));
        }
        throw new IllegalArgumentException("unknown method " + name);
    }

    private JSONObject user(int id, String fields) throws Exception {
        JSONObject user = users.get(id), answer = new JSONObject();
        for (String field : fields.split(",")) {
            if (user.has(field)) {
                answer.put(field, user.get(field));
            }
        }
        return answer;
    }

    /** Keeps the file part of a multipart body until photos.saveWallPhoto names it. */
    private JSONObject upload(byte[] body, String type) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1), boundary = type.substring(type.indexOf("boundary=") + 9);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        byte[] file = Arrays.copyOfRange(body, start, text.indexOf("\r\n--" + boundary, start));
        String id = "upload" + UUID.randomUUID();
        uploads.put(id, file);
        return new JSONObject().put("server", 1).put("photo", id).put("hash", hash(file));
    }

    private String token(int user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private static String hash(byte[] bytes) {
        return Integer.toHexString(Arrays.hashCode(bytes));
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", msg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (pair.indexOf('=') > 0) {
                form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
