/*
 * Stand-in for the game's PHP server (not part of this project): one HTTP server on 127.0.0.1 at a
 * free port (JDK com.sun.net.httpserver), with its RSA key pair and sign keys made at start.
 *
 * API: GameServer.start() starts one and returns it; pointAtMe() points the app's existing settings
 * at it and returns it: what getSDKConfig 4 and 5 set (TalvilinConfig.PHP_LoginSign_URLs /
 * PHP_LoginSign_URL, PHP_Pay_URL),
 * TalvilinSDKConfig.TalvilinSDK_Get_DeviceUDID_BindState_URL, and TalvilinConfig.PHP_Login_RSA_Public_Key
 * (Base64 X.509), PHP_Login_SignKey, PHP_Order_key; stop() stops it. delay: ms the next login
 * answer is held (then back to 0); logins: the login requests come in.
 *
 * Endpoints (form POSTs as TalvilinPHPAccess sends them; answers are JSON, state 1000 = ok):
 * - /Login/UidReg {"UID"} (guest: the UDID; VK: the VK user id), /Login/UserReg {"username","userpwd"}:
 *   login_data is the Base64 of the RSA/PKCS#1 encrypted URL-encoded JSON; /Login/Facebook {"uid"},
 *   /Login/Google3 {"id","token"}: login_data is the URL-encoded JSON. sign = MD5(login_data +
 *   player_info + sign key). An account is kept per endpoint and id; operation 3 in player_info binds
 *   that id to the guest account of player_info's adid (the UDID). Answer: state, msg, id, token,
 *   sign = MD5(id + token + sign key), player_info (the URL-encoded player_info sent, with its operation).
 *   Refusals: 1001 sign wrong, 1002 login data unreadable, 1003 wrong password, 1004 nothing to bind
 *   to or the id belongs to another account.
 * - /Source/index/type/305 (body: the UDID) -> {"msg":"true"} when that guest account is bound, else "false".
 * - /Order/register: sign = MD5 of the other fields as sorted "k=v&..." + order key -> state 1000 and a new cporderid.
 * - /Android/google: signature_data (URL-encoded purchase JSON) -> state 1000 with the signature_data
 *   when its developerPayload is an order issued here, 1005 otherwise.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvilin.sdk_interface.TalvilinSDKConfig;
import com.talvilin.soccer.configuration.TalvilinConfig;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class GameServer {
    private static final Map<String, String> ID_KEYS = Map.of("/Login/UidReg", "UID", "/Login/UserReg", "username",
            "/Login/Facebook", "uid", "/Login/Google3", "id");
    private final HttpServer server;
    private final KeyPair keys;
    private final String signKey = UUID.randomUUID().toString(), orderKey = UUID.randomUUID().toString();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Set<String> orders = new HashSet<String>();
    private int nextId = 10001;
    public volatile long delay;
    public volatile int logins;

    private static class Account {
        final int id;
        final String password;
        boolean bound;

        Account(int id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    private GameServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start() throws Exception {
        return new GameServer();
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public GameServer pointAtMe() {
        TalvilinConfig.PHP_LoginSign_URLs = new String[] { baseUrl() };
        TalvilinConfig.PHP_LoginSign_URL = baseUrl();
        TalvilinConfig.PHP_LoginSign_which = 0;
        TalvilinConfig.PHP_Pay_URL = baseUrl();
        TalvilinSDKConfig.TalvilinSDK_Get_DeviceUDID_BindState_URL = baseUrl() + "/Source/index/type/305";
        TalvilinConfig.PHP_Login_RSA_Public_Key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        TalvilinConfig.PHP_Login_SignKey = signKey;
        TalvilinConfig.PHP_Order_key = orderKey;
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    // Requests are handled one at a time on the server's dispatcher thread.
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            if (path.equals("/Source/index/type/305")) {
                Account guest = accounts.get("/Login/UidReg:" + body.trim());
                answer = new JSONObject().put("msg", String.valueOf(guest != null && guest.bound));
            } else if (path.equals("/Order/register")) {
                answer = order(form(body));
            } else if (path.equals("/Android/google")) {
                answer = verify(form(body));
            } else if (ID_KEYS.containsKey(path)) {
                answer = login(path, form(body));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = state(1002, e.toString());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JSONObject login(String path, Map<String, String> form) throws Exception {
        logins++;
        long held = delay;
        delay = 0;
        Thread.sleep(held);
        String loginData = form.get("login_data"), playerInfo = form.get("player_info");
        if (!md5(loginData + playerInfo + signKey).equalsIgnoreCase(form.get("sign")))
            return state(1001, "sign error");
        String json = decode(loginData);
        if (path.equals("/Login/UidReg") || path.equals("/Login/UserReg")) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            json = decode(new String(cipher.doFinal(Base64.getMimeDecoder().decode(json)), StandardCharsets.UTF_8));
        }
        JSONObject data = new JSONObject(json), player = new JSONObject(decode(playerInfo));
        String id = data.optString(ID_KEYS.get(path));
        if (id.isEmpty())
            return state(1002, "no " + ID_KEYS.get(path));
        String key = path + ":" + id;
        Account account = accounts.get(key);
        if (player.optInt("operation") == 3) {
            Account guest = accounts.get("/Login/UidReg:" + player.optString("adid"));
            if (guest == null || (account != null && account != guest))
                return state(1004, "cannot bind " + key);
            guest.bound = true;
            accounts.put(key, account = guest);
        } else if (account == null) {
            accounts.put(key, account = new Account(nextId++, data.optString("userpwd")));
        }
        if (path.equals("/Login/UserReg") && !account.password.equals(data.optString("userpwd")))
            return state(1003, "wrong password");
        String token = UUID.randomUUID().toString().replace("-", "");
        return state(1000, "ok").put("id", account.id).put("token", token).put("sign", md5(account.id + token + signKey))
                .put("player_info", URLEncoder.encode(player.toString(), "UTF-8"));
    }

    private JSONObject order(Map<String, String> form) throws Exception {
        String sign = form.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<String, String>(form).entrySet())
            signed.append(signed.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        if (!md5(signed + orderKey).equalsIgnoreCase(sign))
            return state(1001, "sign error");
        String order = System.currentTimeMillis() + "" + (orders.size() + 1);
        orders.add(order);
        return state(1000, "ok").put("cporderid", order);
    }

    private JSONObject verify(Map<String, String> form) throws Exception {
        String purchase = decode(form.get("signature_data"));
        if (!orders.contains(new JSONObject(purchase).optString("developerPayload")))
            return state(1005, "unknown order");
        return state(1000, "ok").put("signature_data", purchase);
    }

    private static JSONObject state(int state, String msg) {
        try {
            return new JSONObject().put("state", state).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&"))
            if (pair.indexOf('=') > 0)
                form.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
        return form;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
