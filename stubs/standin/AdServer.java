/*
 * Stand-in for the playable ad server (the loader's fixed https://playable-api.../video_ads URL):
 * a JDK HTTPS server on 127.0.0.1 at a free port, with a self-signed certificate for the ad hosts
 * and 127.0.0.1 made by the JDK's keytool, and a tunnel that, as the HTTPS proxy, joins each
 * CONNECT (any host) to it.
 *
 * - POST .../video_ads reads the AvidDecode-encoded query in the body and answers the
 *   AvidDecode-encoded metadata JSON MetaDataParser reads, with every ad it holds (no "ads" key
 *   when it holds none).
 * - GET /resources/<name>.zip serves that ad's resource zip, made when asked: one small PNG per
 *   scene (sceneN.png).
 *
 * API: AdServer.start() starts one holding one ad ("goal_rush", package com.example.goalrush) and
 * returns it; pointAtMe() sets https.proxyHost/https.proxyPort to its tunnel, so the loader's URL
 * reaches it, has the device trust its certificate, and returns it; addAd(name, packageName) adds
 * an ad (its public fields may be changed); ads and requests (one line per request:
 * "video_ads <decoded query>" or "resources/<name>.zip") are public lists; stop() stops it, clears
 * the proxy settings and gives the device back its own trust.
 */
package standin;

import com.sm.avid.decode.AvidDecode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class AdServer {
    /** One ad the server holds. */
    public static class Ad {
        public String name;
        public String packageName;
        public String redirectUrl;
        public int scenes = 2;
        public int rewardTimes = 5;
        public int ttl = 3600;
        public boolean adInfo = true;
    }

    public final List<Ad> ads = Collections.synchronizedList(new ArrayList<Ad>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static SSLContext tls;
    private HttpServer server;
    private ServerSocket tunnel;
    private SSLSocketFactory deviceTrust;

    public static AdServer start() throws IOException {
        final AdServer adServer = new AdServer();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        adServer.server = https;
        adServer.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    adServer.answer(exchange);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        adServer.server.start();
        adServer.tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread tunnels = new Thread(adServer::tunnelAll);
        tunnels.setDaemon(true);
        tunnels.start();
        adServer.addAd("goal_rush", "com.example.goalrush");
        return adServer;
    }

    private int getPort() {
        return server.getAddress().getPort();
    }

    public AdServer pointAtMe() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public Ad addAd(String name, String packageName) {
        Ad ad = new Ad();
        ad.name = name;
        ad.packageName = packageName;
        ad.redirectUrl = "market://details?id=" + packageName;
        ads.add(ad);
        return ad;
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (deviceTrust != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust);
        }
    }

    /** Serves and trusts one self-signed certificate, made once per JVM by the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) {
            return tls;
        }
        File store = File.createTempFile("adserver", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "adserver".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "EC", "-alias", "ads", "-dname", "CN=playable-api.adservice-one.example",
                    "-ext", "SAN=dns:playable-api.adservice-one.example,dns:playable-api.adservice-two.example,ip:127.0.0.1",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "adserver")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("ads", keys.getCertificate("ads"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The HTTPS proxy: answers each CONNECT and joins the client to the server, both ways. */
    private void tunnelAll() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // Reads and drops the CONNECT request up to the blank line that ends it, keeping
                // the last four bytes read in one int. The asked host and port are never looked
                // at, so every tunnel reaches this server. End of stream also ends the loop.
                for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0; ) {
                    last = (last << 8) | c;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Each accepted client gets its own socket to the HTTPS server and two copying
                // threads, one per direction; the TLS handshake passes through them untouched.
                Socket target = new Socket("127.0.0.1", getPort());
                pipe(client, target);
                pipe(target, client);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                // Passes the end of stream on, so the HTTPS server or the client sees the other
                // side close.
                to.shutdownOutput();
            } catch (IOException e) {
                // the other side closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/video_ads")) {
            String query = AvidDecode.decodeTextForString(new String(readAll(exchange), StandardCharsets.UTF_8), null);
            requests.add("video_ads " + query);
            // The answer does not depend on the query: it is only recorded, and the metadata lists
            // every ad held.
            body = AvidDecode.encodeTextForString(metaData().toString(), null).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/resources/") && findAd(path.substring(11).replace(".zip", "")) != null) {
            requests.add(path.substring(1));
            body = zip(findAd(path.substring(11).replace(".zip", "")));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject metaData() throws JSONException {
        JSONObject meta = new JSONObject().put("code", 0).put("log_level", 2);
        JSONArray list = new JSONArray();
        synchronized (ads) {
            for (int i = 0; i < ads.size(); i++) {
                Ad ad = ads.get(i);
                JSONArray scenes = new JSONArray();
                for (int s = 1; s <= ad.scenes; s++) {
                    JSONObject image = new JSONObject().put("identity", s).put("name", "scene" + s + ".png")
                            .put("x", 0).put("y", 0).put("w", 1).put("h", 1);
                    // Scenes chain in order and the last one points to 0: with two scenes, scene 1
                    // leads to 2 and scene 2 to 0.
                    JSONObject gesture = new JSONObject().put("type", 1).put("nextScene", s < ad.scenes ? s + 1 : 0);
                    JSONObject area = new JSONObject().put("identity", s).put("x", 0.25).put("y", 0.5)
                            .put("w", 0.5).put("h", 0.25).put("gestures", new JSONArray().put(gesture));
                    scenes.put(new JSONObject().put("identity", s).put("images", new JSONArray().put(image))
                            .put("touchableArea", new JSONArray().put(area)));
                }
                // adId is the ad's place in the list plus one, so the first ad is 1. resourceUrl
                // points straight at this server's own port. With adInfo false, put with null
                // leaves the key out.
                list.put(new JSONObject().put("adId", i + 1).put("name", ad.name)
                        .put("packageName", ad.packageName).put("redirectUrl", ad.redirectUrl)
                        .put("resourceUrl", "https://127.0.0.1:" + getPort() + "/resources/" + ad.name + ".zip")
                        .put("rewardTimes", ad.rewardTimes).put("ttl", ad.ttl)
                        .put("adInfo", ad.adInfo ? new JSONObject().put("title", ad.name) : null).put("scenes", scenes));
            }
        }
        return list.length() == 0 ? meta : meta.put("ads", list);
    }

    private Ad findAd(String name) {
        synchronized (ads) {
            for (Ad ad : ads) {
                if (ad.name.equals(name)) {
                    return ad;
                }
            }
        }
        return null;
    }

    private static byte[] zip(Ad ad) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int s = 1; s <= ad.scenes; s++) {
                zip.putNextEntry(new ZipEntry("scene" + s + ".png"));
                // Scene colours follow the scene number: scene 1 is (40, 120, 215), scene 2 is
                // (80, 120, 175).
                zip.write(png(40 * s, 120, 255 - 40 * s));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 1x1 PNG of one colour. */
    private static byte[] png(int r, int g, int b) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(new byte[]{0, (byte) r, (byte) g, (byte) b});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
