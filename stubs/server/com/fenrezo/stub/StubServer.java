/*
 * Stand-in for the app's backend (test code, not app code): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every call the app makes from the
 * catalogue in stub-data.json (class path, stubs/data/) and from what it has been told since it started
 * (users, logins, SMS codes, profiles, comments, feedback, gift codes and red packets handed out, orders).
 *
 * Use: StubServer s = StubServer.start(); then the caller points the JVM at it with
 *   System.setProperty("http.proxyHost", "127.0.0.1"); System.setProperty("http.proxyPort", "" + s.port());
 * and finally s.stop(). Requests arrive in proxy form (full URL); the host is ignored, routing is on the path:
 * "*.php" -> "<script>/<s value>" (lower case, "/" and "&" trimmed), "*.apk" -> APK bytes (Range -> 206): a game's
 * is an Android package made with Debian's aapt when first asked for (see gamePackage), the app update's is filler,
 * image paths -> a generated PNG (or an uploaded avatar), "*.html" -> the red packet guide page.
 * Test hooks: setVersionCode(int) (default 1 = the app's versionCode), lastSmsCode(phone), apk(path).
 */
package com.fenrezo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONObject data;
    private final JSONArray users, comments, feedback, gifts, reds, games;
    private final JSONArray giftClaims = new JSONArray(), redClaims = new JSONArray(), orders = new JSONArray();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> apks = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final Random random = new Random();
    private volatile int versionCode = 1;
    private int nextId = 5000;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        users = data.getJSONArray("users");
        comments = data.getJSONArray("comments");
        feedback = data.getJSONArray("feedback");
        gifts = data.getJSONArray("gifts");
        reds = data.getJSONArray("reds");
        games = data.getJSONArray("games");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The version code that /user/ser offers (the app shows its update dialog when it is above its own). */
    public void setVersionCode(int code) {
        versionCode = code;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The bytes served for an APK path (e.g. "/apk/xinghai.apk"), sized by the data file; null if unknown. */
    public synchronized byte[] apk(String path) {
        if (!apks.containsKey(path)) {
            List<JSONObject> owners = new ArrayList<>(list(games));
            owners.add(data.getJSONObject("version"));
            for (JSONObject o : owners) {
                String url = o.containsKey("url") ? o.getString("url") : o.getString("file_url");
                if (URI.create(url).getPath().equals(path)) {
                    byte[] b = new byte[o.getIntValue("apk_bytes")];
                    for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + (i >> 10) + path.length());
                    apks.put(path, o.containsKey("package") ? gamePackage(o, b) : b);
                }
            }
        }
        return apks.get(path);
    }

    /**
     * A game's APK: its package from the data file, its name as label, one launcher activity and a placeholder
     * icon, made with Debian's aapt; the filler goes in an uncompressed asset that brings it to apk_bytes.
     */
    private static byte[] gamePackage(JSONObject game, byte[] filler) {
        try {
            Path dir = Files.createTempDirectory("stub-apk");
            Files.createDirectories(dir.resolve("res/drawable"));
            Files.createDirectories(dir.resolve("assets"));
            Files.write(dir.resolve("res/drawable/icon.png"), png(game.getString("path")));
            String label = game.getString("game_name").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
            Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + game.getString("package") + "\"><application android:label=\"" + label + "\" android:icon=\"@drawable/icon\">"
                    + "<activity android:name=\".MainActivity\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                    + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application></manifest>");
            Path apk = dir.resolve("game.apk");
            byte[] out = new byte[0];
            int pad = 0;
            for (int pass = 0; pass < 3 && out.length != filler.length; pass++) {
                Files.write(dir.resolve("assets/filler.bin"), Arrays.copyOf(filler, pad));
                Process aapt = new ProcessBuilder("aapt", "package", "-f", "-0", "bin", "-M", dir.resolve("AndroidManifest.xml").toString(),
                        "-S", dir.resolve("res").toString(), "-A", dir.resolve("assets").toString(),
                        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (aapt.waitFor() != 0) throw new IOException("aapt could not make " + game.getString("package"));
                out = Files.readAllBytes(apk);
                pad = Math.max(0, pad + filler.length - out.length);
            }
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath(), lower = path.toLowerCase();
            Map<String, String> p = new HashMap<>();
            parse(uri.getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            if (lower.endsWith(".apk")) {
                sendApk(ex, path);
            } else if (lower.matches(".*\\.(png|jpe?g|gif|webp)")) {
                byte[] uploaded;
                synchronized (this) {
                    uploaded = uploads.get(path);
                }
                send(ex, 200, uploaded != null ? "image/jpeg" : "image/png", uploaded != null ? uploaded : png(path));
            } else if (lower.endsWith(".php")) {
                String s = p.getOrDefault("s", "").toLowerCase().replaceAll("^[/&]+|[/&]+$", "");
                String script = lower.substring(lower.lastIndexOf('/') + 1, lower.length() - 4);
                Object answer;
                synchronized (this) {
                    answer = route(script + "/" + s, p);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
                } else if (answer instanceof String) {
                    send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
                }
            } else if (lower.endsWith(".html")) {
                send(ex, 200, "text/html; charset=utf-8", page("红包领取指南", "<p>" + data.getString("red_guide") + "</p>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away (the length probe reads no body)
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String raw, Map<String, String> p) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void sendApk(HttpExchange ex, String path) throws IOException {
        byte[] b = apk(path);
        if (b == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "application/vnd.android.package-archive", b);
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        long start = Long.parseLong(bounds[0].trim());
        long end = bounds[1].trim().isEmpty() ? b.length - 1 : Math.min(Long.parseLong(bounds[1].trim()), b.length - 1);
        if (start >= b.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(b, (int) start, part, 0, part.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    /** A 96x96 PNG in a colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routes

    private Object route(String key, Map<String, String> p) {
        String acc = p.getOrDefault("account", "");
        if (key.startsWith("app/news/newsid/")) return newsPage(key.substring(key.lastIndexOf('/') + 1));
        switch (key) {
            // start-up
            case "app/index/boot": {
                JSONObject g = game(data.getJSONObject("splash").getString("game_id"));
                return obj("msg", obj("path_new", "http://www.app-host.example" + data.getJSONObject("splash").getString("image"),
                        "game_id", g.get("game_id"), "gamePath", g.get("file_url"), "game_name", g.get("game_name")));
            }
            case "app/index/app_download": {
                JSONObject g = game(data.getJSONObject("quick_download").getString("game_id"));
                if (g == null) return obj("status", 0, "msg", "暂无推广游戏");
                JSONObject red = first(reds, "game_id", g.getString("game_id"));
                return obj("status", 1, "msg", obj("game_id", g.get("game_id"), "url", g.get("file_url"), "game_name", g.get("game_name"),
                        "red_id", red == null ? "" : red.get("id"), "path_new", "http://www.gamebox.example" + data.getJSONObject("quick_download").getString("image"),
                        "game_path", g.get("path")));
            }
            case "app/user/ser": {
                JSONObject v = data.getJSONObject("version");
                return obj("content", obj("code", String.valueOf(versionCode), "content", v.get("content"), "url", v.get("url")));
            }
            // home, game tab
            case "app/index/banner": {
                JSONArray out = new JSONArray();
                for (JSONObject b : list(data.getJSONArray("banners"))) {
                    JSONObject g = game(b.getString("game_id"));
                    out.add(obj("id", g.get("game_id"), "path", b.get("path"), "url", g.get("file_url"), "game_name", g.get("game_name")));
                }
                return obj("content", out);
            }
            case "app/game/gamerecommendid": {
                JSONObject g = game(data.getString("recommend_id"));
                if (g == null) return obj("status", 0, "msg", "暂无推荐");
                JSONObject red = first(reds, "game_id", g.getString("game_id"));
                return obj("status", 1, "content", obj("id", g.get("game_id"), "game_name", g.get("game_name"), "path", g.get("path"),
                        "red_id", red == null ? "" : red.get("id"), "file_size", g.get("file_size"), "introduction", g.get("introduction"),
                        "file_url", g.get("file_url")));
            }
            case "app/news/newsmatch": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject n : list(data.getJSONArray("news"))) {
                    if (n.getString("category_id").equals(p.get("category_id")) && (!p.containsKey("game_id") || n.getString("game_id").equals(p.get("game_id")))) {
                        out.add(obj("id", n.get("id"), "game_id", n.get("game_id"), "title", n.get("title"), "path", n.get("path"), "create_time", n.get("create_time")));
                    }
                }
                int row = Integer.parseInt(p.getOrDefault("row", "0"));
                if (row > 0) return obj("content", slice(out, Integer.parseInt(p.getOrDefault("page", "1")), row));
                return obj("content", out);
            }
            case "app/game/gamerecommend": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : list(games)) {
                    if (g.getJSONArray("recommend").contains(p.get("recommend_status"))) out.add(gameRow(g));
                }
                return paged(out, p);
            }
            case "app/award/awardrecord":
                return obj("status", 1, "content", data.getJSONArray("awards"));
            case "app/game/gameall": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : list(games)) out.add(gameRow(g));
                return paged(out, p);
            }
            case "app/game/gametype": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : list(games)) {
                    if (!g.getString("game_type_id").equals(p.get("type_id")) || g.getString("game_id").equals(p.get("game_id"))) continue;
                    // the detail page's "same type" row (it sends game_id and row) joins paths after a "/"
                    if (p.containsKey("row")) out.add(obj("game_id", g.get("game_id"), "game_name", g.get("game_name"), "path", rel(g.getString("path")),
                            "game_type_name", typeName(g), "file_size", g.get("file_size")));
                    else out.add(gameRow(g));
                }
                if (p.containsKey("row")) return obj("content", slice(out, 1, Integer.parseInt(p.get("row"))));
                return paged(out, p);
            }
            case "app/game/gametypeall":
                return obj("content", data.getJSONArray("types"));
            case "app/game/gameid": {
                JSONObject g = game(p.get("id"));
                if (g == null) return obj("status", 0, "msg", "游戏不存在");
                JSONArray shots = new JSONArray();
                for (Object s : g.getJSONArray("screenshot")) shots.add(obj("path", s));
                return obj("status", 1, "content", obj("id", g.get("game_id"), "game_name", g.get("game_name"), "game_type_id", g.get("game_type_id"),
                        "game_type_name", typeName(g), "game_size", g.get("file_size"), "game_score", g.get("game_score"), "path", g.get("path"),
                        "file_url", g.get("file_url"), "introduction", g.get("introduction"), "screenshot", shots));
            }
            case "app/stat/gamedownload": {
                downloads.merge(p.getOrDefault("game_id", ""), 1, Integer::sum);
                return obj("status", 1, "content", obj("game_id", p.get("game_id"), "count", downloads.get(p.getOrDefault("game_id", ""))));
            }
            // comments
            case "comment/comment/starlist": {
                List<JSONObject> cs = gameComments(p.get("game_id"));
                int[] n = new int[5];
                for (JSONObject c : cs) n[Math.max(1, Math.min(5, c.getIntValue("star_num"))) - 1]++;
                JSONArray pct = new JSONArray();
                for (int i : n) pct.add(obj("percentage", cs.isEmpty() ? 0 : Math.round(i * 100.0 / cs.size())));
                return obj("content", obj("star", average(cs), "list", pct));
            }
            case "comment/comment/lists": {
                List<JSONObject> cs = gameComments(p.get("game_id"));
                int row = Integer.parseInt(p.getOrDefault("row", "10"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : slice(cs, Integer.parseInt(p.getOrDefault("p", "0")) + 1, row)) rows.add(commentRow(c));
                return obj("content", obj("star", String.format("%.1f", average(cs)), "total", String.valueOf(cs.size()), "list", rows));
            }
            case "comment/comment/add_comment": {
                JSONObject u = first(users, "id", p.get("user_id"));
                if (u == null || p.getOrDefault("content", "").trim().isEmpty() || game(p.get("game_id")) == null) {
                    return obj("msg", u == null ? "请先登录" : "评论内容不能为空", "content", obj("list", new JSONArray()));
                }
                String starNum = p.getOrDefault("star_num", "");
                int star = starNum.isEmpty() ? 5 : Math.max(0, Math.min(5, (int) Float.parseFloat(starNum)));
                JSONObject c = obj("game_id", p.get("game_id"), "user_id", u.get("id"), "content", p.get("content"),
                        "star_num", String.valueOf(star), "create_time", now());
                comments.add(c);
                return obj("msg", "评论成功", "content", obj("list", List.of(commentRow(c))));
            }
            // gift packs and red packets
            case "app/redpacket/redindex": {
                JSONObject u = first(users, "account", acc);
                JSONArray installed = new JSONArray(), hot = new JSONArray(), tuijian = new JSONArray();
                for (JSONObject r : list(reds)) {
                    JSONObject g = game(r.getString("game_id"));
                    JSONObject item = obj("packet_id", r.get("id"), "game_id", g.get("game_id"), "game_name", g.get("game_name"),
                            "packet_name", r.get("packet_name"), "path", g.get("path"), "leave_num", r.get("leave_num"), "total_num", r.get("total_num"));
                    if (u != null && u.getJSONArray("games").contains(g.getString("game_id"))) installed.add(item);
                    if (r.getBooleanValue("hot")) hot.add(item);
                    if (r.getBooleanValue("tuijian")) tuijian.add(item);
                }
                return obj("content", obj("content_installed", installed, "content_hot", hot, "content_tuijian", tuijian));
            }
            case "app/gift/giftgame":
            case "app/redpacket/redgame": {
                JSONObject g = game(p.get("game_id"));
                if (g == null) return obj("status", 0, "msg", "游戏不存在");
                boolean gift = key.contains("gift/");
                JSONArray rows = new JSONArray();
                for (JSONObject x : list(gift ? gifts : reds)) {
                    if (!x.getString("game_id").equals(g.getString("game_id"))) continue;
                    rows.add(obj("id", x.get("id"), "game_id", g.get("game_id"), "game_name", g.get("game_name"),
                            "giftbag_name", gift ? x.get("giftbag_name") : x.get("packet_name"), "total_num", x.get("total_num"),
                            "leave_num", x.get("leave_num"), "desribe", gift ? x.get("desribe") : x.get("describe")));
                }
                return obj("status", 1, "content", obj("content_game", obj("game_id", g.get("game_id"), "game_name", g.get("game_name"),
                        "game_type_name", typeName(g), "game_score", g.get("game_score"), "path", g.get("path"), "file_url", g.get("file_url")),
                        "content_gift", rows));
            }
            case "app/gift/giftid": {
                JSONObject x = first(gifts, "id", p.get("id"));
                if (x == null) return obj("status", 0, "msg", "礼包不存在");
                JSONObject g = game(x.getString("game_id"));
                return obj("status", 1, "content", obj("id", x.get("id"), "game_id", g.get("game_id"), "game_name", g.get("game_name"),
                        "path", g.get("path"), "file_url", g.get("file_url"), "giftbag_name", x.get("giftbag_name"), "total_num", x.get("total_num"),
                        "leave_num", x.get("leave_num"), "desribe", x.get("desribe"), "end_time", x.get("end_time"), "digest", x.get("digest")));
            }
            case "app/gift/getgift": {
                // 0 = unknown account, 1 = no such pack or expired, 2 = none left, 3 = already claimed, 4 = code handed out
                JSONObject u = first(users, "account", acc), x = first(gifts, "id", p.get("gift_id"));
                if (u == null) return obj("status", 0, "msg", "请先登录");
                if (x == null || x.getLongValue("end_time") < System.currentTimeMillis() / 1000) return obj("status", 1, "msg", "礼包不存在或已过期");
                for (JSONObject c : list(giftClaims)) {
                    if (c.getString("account").equals(acc) && c.getString("gift_id").equals(x.getString("id"))) return obj("status", 3, "msg", "您已领取过该礼包");
                }
                if (x.getIntValue("leave_num") <= 0) return obj("status", 2, "msg", "礼包已被领完");
                x.put("leave_num", x.getIntValue("leave_num") - 1);
                String code = String.format("FZ%s%08X", x.getString("id"), (acc + "#" + x.getString("id")).hashCode());
                giftClaims.add(obj("account", acc, "gift_id", x.get("id"), "novice", code));
                return obj("status", 4, "msg", "领取成功", "content", obj("novice", code));
            }
            case "app/gift/mygift": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : list(giftClaims)) {
                    if (!c.getString("account").equals(acc)) continue;
                    JSONObject x = first(gifts, "id", c.getString("gift_id")), g = game(x.getString("game_id"));
                    out.add(obj("game_name", g.get("game_name"), "gift_name", x.get("giftbag_name"), "end_time", x.get("end_time"),
                            "novice", c.get("novice"), "path", rel(g.getString("path"))));
                }
                return paged(out, p);
            }
            case "app/redpacket/redid": {
                JSONObject r = first(reds, "id", p.get("id"));
                if (r == null) return obj("status", 0, "msg", "红包不存在");
                JSONObject g = game(r.getString("game_id"));
                return obj("status", 1, "content", obj("id", r.get("id"), "game_id", g.get("game_id"), "game_name", g.get("game_name"),
                        "path", g.get("path"), "packet_name", r.get("packet_name"), "total_num", r.getString("total_num"),
                        "leave_num", r.getIntValue("leave_num"), "money", r.get("money"), "end_time", r.get("end_time"),
                        "describe", r.get("describe"), "game_address", g.get("file_url")));
            }
            case "app/redpacket/getred": {
                // 0 = unknown account, 1 = no such packet, 2 = expired, 3 = none left, 4 = already claimed, 5 = claimed now
                JSONObject u = first(users, "account", acc), r = first(reds, "id", p.get("packet_id"));
                if (u == null) return obj("status", 0, "msg", "请先登录");
                if (r == null) return obj("status", 1, "msg", "红包不存在");
                if (r.getLongValue("end_time") < System.currentTimeMillis() / 1000) return obj("status", 2, "msg", "红包已过期");
                for (JSONObject c : list(redClaims)) {
                    if (c.getString("account").equals(acc) && c.getString("packet_id").equals(r.getString("id"))) return obj("status", 4, "msg", "您已领取过该红包");
                }
                if (r.getIntValue("leave_num") <= 0) return obj("status", 3, "msg", "红包已被抢光");
                r.put("leave_num", r.getIntValue("leave_num") - 1);
                redClaims.add(obj("id", String.valueOf(++nextId), "account", acc, "packet_id", r.get("id"), "status", "0"));
                return obj("status", 5, "msg", "恭喜您获得" + r.getString("money") + "元红包，打开游戏即可使用");
            }
            case "app/redpacket/myred": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : list(redClaims)) {
                    if (!c.getString("account").equals(acc)) continue;
                    JSONObject r = first(reds, "id", c.getString("packet_id")), g = game(r.getString("game_id"));
                    out.add(obj("id", c.get("id"), "packet_id", r.get("id"), "game_id", g.get("game_id"), "game_name", g.get("game_name"),
                            "packet_name", r.get("packet_name"), "status", c.get("status"), "and_dow_address", g.get("file_url"), "path", g.get("path")));
                }
                return paged(out, p);
            }
            // search
            case "app/search/hotsearch": {
                JSONArray pic = new JSONArray(), word = new JSONArray();
                for (Object id : data.getJSONObject("hot_search").getJSONArray("pic")) {
                    JSONObject g = game((String) id);
                    pic.add(obj("game_id", g.get("game_id"), "game_name", g.get("game_name"), "path", g.get("path")));
                }
                for (Object id : data.getJSONObject("hot_search").getJSONArray("word")) {
                    JSONObject g = game((String) id);
                    word.add(obj("game_id", g.get("game_id"), "game_name", g.get("game_name")));
                }
                return obj("content", obj("content_pic", pic, "content_word", word));
            }
            case "app/search/index": {
                String kw = p.getOrDefault("key_word", "").trim().toLowerCase();
                JSONArray found = new JSONArray(), giftsFound = new JSONArray();
                if (kw.isEmpty()) return obj("status", 0, "msg", "请输入关键字");
                for (JSONObject g : list(games)) {
                    if ((g.getString("game_name") + " " + typeName(g) + " " + g.getString("features")).toLowerCase().contains(kw)) found.add(gameRow(g));
                }
                for (JSONObject x : list(gifts)) {
                    JSONObject g = game(x.getString("game_id"));
                    if ((x.getString("giftbag_name") + " " + g.getString("game_name")).toLowerCase().contains(kw)) {
                        giftsFound.add(obj("id", x.get("id"), "game_id", g.get("game_id"), "giftbag_name", x.get("giftbag_name"),
                                "total_num", x.get("total_num"), "leave_num", x.get("leave_num"), "path", g.get("path")));
                    }
                }
                if (found.isEmpty() && giftsFound.isEmpty()) return obj("status", 0, "msg", "暂无搜索结果");
                return obj("status", 1, "content", obj("content_game", found, "content_gift", giftsFound.isEmpty() ? null : giftsFound));
            }
            // account
            case "app/user/user_login": {
                JSONObject u = first(users, "account", acc);
                if (u == null) return obj("status", 0, "msg", "账号不存在");
                if (!u.getString("password").equals(p.get("password"))) return obj("status", 0, "msg", "密码错误");
                return obj("status", 1, "msg", "登录成功", "content", obj("id", u.get("id"), "account", u.get("account")));
            }
            case "app/user/user_register":
                return register(acc, p.get("password"), null);
            case "app/user/user_phone_register": {
                if (p.get("code") == null || !p.get("code").equals(smsCodes.get(acc))) return obj("status", 0, "msg", "验证码错误");
                JSONObject r = register(acc, p.get("password"), acc);
                if (r.getIntValue("status") == 1) smsCodes.remove(acc);
                return r;
            }
            case "app/user/send_sms": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return obj("status", 0, "msg", "手机号格式不正确");
                boolean bound = first(users, "phone", phone) != null || first(users, "account", phone) != null;
                if ("0".equals(p.get("type")) && bound) return obj("status", 0, "msg", "该手机号已注册");
                if ("1".equals(p.get("type")) && !bound) return obj("status", 0, "msg", "该手机号未绑定账号");
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return obj("status", 1, "msg", "验证码已发送");
            }
            case "app/user/forget_first": {
                JSONObject u = first(users, "account", acc);
                if (u == null) return obj("status", 0, "msg", "账号不存在");
                if (u.getString("phone") == null || u.getString("phone").isEmpty()) return obj("status", 3, "msg", "未绑定手机号");
                return obj("status", 1, "msg", "ok", "content", obj("phone", u.get("phone")));
            }
            case "app/user/forget_second": {
                String phone = p.getOrDefault("phone", "");
                if (p.get("code") == null || !p.get("code").equals(smsCodes.get(phone))) return obj("status", 0, "msg", "验证码错误");
                smsCodes.remove(phone);
                verifiedPhones.add(phone);
                return obj("status", 1, "msg", "验证成功");
            }
            case "app/user/forget_third": {
                String phone = p.getOrDefault("phone", ""), pw = p.getOrDefault("password", "");
                if (!verifiedPhones.contains(phone)) return obj("status", 0, "msg", "请先验证手机号");
                if (pw.isEmpty() || !pw.equals(p.get("password_again"))) return obj("status", 0, "msg", "两次密码不一致");
                for (JSONObject u : list(users)) if (phone.equals(u.getString("phone"))) u.put("password", pw);
                verifiedPhones.remove(phone);
                return obj("status", 1, "msg", "密码修改成功");
            }
            case "app/user/user_info": {
                JSONObject u = first(users, "id", p.get("id"));
                if (u == null) return obj("status", 0, "msg", "用户不存在");
                JSONArray gs = new JSONArray();
                for (Object id : u.getJSONArray("games")) {
                    JSONObject g = game((String) id);
                    gs.add(obj("game_id", g.get("game_id"), "game_name", g.get("game_name"), "path", g.get("path"), "file_url", g.get("file_url")));
                }
                return obj("status", 1, "content", obj("nickname", u.get("nickname"), "user_path", u.get("user_path"), "balance", u.get("balance"),
                        "sex", u.get("sex"), "game", gs));
            }
            case "app/user/userupdate": {
                JSONObject u = first(users, "id", p.get("user_id"));
                if (u == null) return obj("status", 0, "msg", "用户不存在");
                if (!p.getOrDefault("nick_name", "").trim().isEmpty()) u.put("nickname", p.get("nick_name").trim());
                if (p.containsKey("sex")) u.put("sex", p.get("sex"));
                if (!p.getOrDefault("str", "").isEmpty()) {
                    String path = "/Uploads/avatar/" + u.getString("id") + "_" + (++nextId) + ".jpg";
                    uploads.put(path, Base64.getMimeDecoder().decode(p.get("str")));
                    u.put("user_path", path);
                }
                return obj("status", 1, "msg", "修改成功");
            }
            case "app/user/income":
            case "app/user/expenditure": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : list(data.getJSONArray("records"))) {
                    if (r.getString("user_id").equals(p.get("id")) && key.endsWith(r.getString("kind"))) {
                        out.add(obj("time", r.get("time"), "pay_way", r.get("pay_way"), "money", r.get("money")));
                    }
                }
                return paged(out, p);
            }
            case "media/recharge/app_weifutong_pingtaibi": {
                String fee = p.getOrDefault("total_fee", "");
                if (first(users, "account", p.get("user_name")) == null || !fee.matches("[1-9]\\d*")) return obj("token_id", "");
                String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
                orders.add(obj("user_name", p.get("user_name"), "total_fee", fee, "pay_order_number", p.get("pay_order_number"),
                        "pay_type", p.get("pay_type"), "token_id", token, "paid", false));
                return obj("token_id", token);
            }
            // feedback
            case "app/user/fk_list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject f : list(feedback)) {
                    if (f.getString("user_id").equals(p.get("user_id"))) {
                        out.add(0, obj("id", f.get("id"), "content", f.get("content"), "create_time", f.get("create_time"), "status", f.get("status")));
                    }
                }
                return obj("status", 1, "content", out);
            }
            case "app/user/feed_back": {
                if (p.getOrDefault("content", "").trim().isEmpty()) return obj("status", 0, "msg", "反馈内容不能为空");
                feedback.add(obj("id", String.valueOf(++nextId), "user_id", p.getOrDefault("user_id", ""), "account", p.get("user_account"),
                        "content", p.get("content"), "contact", p.get("contact"), "email", p.get("email"),
                        "photos", Integer.parseInt(p.getOrDefault("num", "0")), "create_time", now(), "status", "0", "reply", ""));
                return obj("status", 1, "msg", "反馈成功，我们会尽快处理");
            }
            case "app/user/fk_info": {
                JSONObject f = first(feedback, "id", p.get("id"));
                if (f == null) return obj("status", 0, "msg", "反馈不存在");
                return obj("status", 1, "content", obj("id", f.get("id"), "create_time", f.get("create_time"), "content", f.get("content"), "reply", f.get("reply")));
            }
            // web pages
            case "app/award/show": {
                StringBuilder b = new StringBuilder("<ul>");
                for (JSONObject a : list(data.getJSONArray("awards"))) b.append("<li>").append(a.getString("user_nickname")).append(" 获得 ").append(a.getString("awards_money")).append(" 元</li>");
                boolean loggedIn = first(users, "account", acc) != null;
                return page("幸运抽奖", (loggedIn ? "<p>当前账号：" + acc + "</p><button>抽奖</button>" : "<button onclick=\"islogin.fun1('1')\">登录后抽奖</button>") + b + "</ul>");
            }
            default:
                return null;
        }
    }

    private JSONObject register(String account, String password, String phone) {
        if (account == null || !account.matches("[a-zA-Z0-9]{6,15}")) return obj("status", 0, "msg", "账号须为6-15位数字或英文字母");
        if (password == null || !password.matches("[a-zA-Z0-9]{6,15}")) return obj("status", 0, "msg", "密码须为6-15位数字或英文字母");
        if (first(users, "account", account) != null) return obj("status", 0, "msg", "该账号已被注册");
        users.add(obj("id", String.valueOf(++nextId), "account", account, "password", password, "phone", phone == null ? "" : phone,
                "sex", "0", "balance", "0", "user_path", "", "games", new JSONArray()));
        return obj("status", 1, "msg", "注册成功");
    }

    private String newsPage(String id) {
        JSONObject n = first(data.getJSONArray("news"), "id", id);
        return n == null ? page("资讯", "<p>该资讯不存在</p>") : page(n.getString("title"), "<p>" + n.getString("body") + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : a) out.add((JSONObject) o);
        return out;
    }

    private static JSONObject first(JSONArray a, String key, String value) {
        for (JSONObject o : list(a)) if (value != null && value.equals(o.getString(key))) return o;
        return null;
    }

    private JSONObject game(String id) {
        return first(games, "game_id", id);
    }

    private String typeName(JSONObject g) {
        JSONObject t = first(data.getJSONArray("types"), "id", g.getString("game_type_id"));
        return t == null ? "" : t.getString("type_name");
    }

    private JSONObject gameRow(JSONObject g) {
        JSONObject o = obj("game_type_name", typeName(g));
        for (String k : new String[]{"game_id", "game_name", "game_type_id", "features", "game_score", "path", "file_name", "file_url", "file_size", "file_type"}) {
            o.put(k, g.get(k));
        }
        return o;
    }

    /** A path for readers that join it after a "/". */
    private static String rel(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** {total_page, content}: one page when "page" is sent, else everything. */
    private JSONObject paged(List<JSONObject> all, Map<String, String> p) {
        int size = data.getIntValue("page_size");
        int total = (all.size() + size - 1) / size;
        if (!p.containsKey("page")) return obj("status", 1, "total_page", total, "content", all);
        return obj("status", 1, "total_page", total, "content", slice(all, Integer.parseInt(p.get("page")), size));
    }

    /** The comments on a game, newest first. */
    private List<JSONObject> gameComments(String gameId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list(comments)) if (c.getString("game_id").equals(gameId)) out.add(0, c);
        out.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
        return out;
    }

    private static double average(List<JSONObject> cs) {
        double sum = 0;
        for (JSONObject c : cs) sum += c.getIntValue("star_num");
        return cs.isEmpty() ? 0 : Math.round(sum * 10 / cs.size()) / 10.0;
    }

    private JSONObject commentRow(JSONObject c) {
        JSONObject u = first(users, "id", c.getString("user_id"));
        String name = u == null ? "" : u.getString("nickname") != null ? u.getString("nickname") : u.getString("account");
        return obj("nickname", name, "content", c.get("content"), "star_num", c.get("star_num"), "create_time", c.get("create_time"),
                "path", u == null ? "" : u.get("user_path"));
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
