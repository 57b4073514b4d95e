// Replaces the app's own backend, which cannot be had: activation, catalog, EPG, streams,
// radio audio and images, all computed from the data files beside it (accounts.json,
// catalog.json, epg.json), the request and the clock. Loopback only. Start it from the
// project root (the data folder can be moved with -Dsstv.data=DIR):
//   java stubs/server/Backend.java <port> [passphrase]
// The passphrase defaults to the app's own default, YOUR_PASSPHRASE; port 0 picks a free
// port. It prints "ready http://127.0.0.1:<port>" once it answers.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Backend {
    // Each catalog table with exactly the keys IptvDatabaseHelper.insert* read; other keys of
    // the data rows (secs, tsecs) are the server's own and are not sent.
    static final Map<String, String[]> KEYS = new LinkedHashMap<>();
    static {
        KEYS.put("b_iptv", "id name logo type parent".split(" "));
        KEYS.put("b_mov", "id name logo thumb type parent main".split(" "));
        KEYS.put("b_ser", "id name logo thumb type parent main affich rate description actor".split(" "));
        KEYS.put("c_iptv", "id name parent ch logo".split(" "));
        KEYS.put("c_movie", "id name parent ch genre desc actors date datea logo thumb trailer rate".split(" "));
        KEYS.put("c_ser", "id name parent ch lang genre desc actors date datea logo thumb".split(" "));
        KEYS.put("url", "s_ip s_vod s_trailer l_ip l_vod".split(" "));
        KEYS.put("category", "id name".split(" "));
        KEYS.put("b_rad", "id name logo".split(" "));
        KEYS.put("c_rad", "id name link logo country language".split(" "));
    }
    static List<Object> accounts;
    static Map<String, Object> cat, epg;
    static String pass, base;

    public static void main(String[] a) throws Exception {
        pass = a.length > 1 ? a[1] : "YOUR_PASSPHRASE";
        Path dir = Path.of(System.getProperty("sstv.data", "stubs/server"));
        accounts = list(Json.parse(Files.readString(dir.resolve("accounts.json"))));
        cat = map(Json.parse(Files.readString(dir.resolve("catalog.json"))));
        epg = map(Json.parse(Files.readString(dir.resolve("epg.json"))));
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(a[0])), 0);
        base = "http://127.0.0.1:" + s.getAddress().getPort();
        s.createContext("/", x -> {
            try {
                handle(x);
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, "text/plain", "error".getBytes());
            }
        });
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        System.out.println("ready " + base);
    }

    static void handle(HttpExchange x) throws Exception {
        String p = x.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] t = kv.split("=", 2);
            q.put(t[0], t.length > 1 ? URLDecoder.decode(t[1], StandardCharsets.UTF_8) : "");
        }
        Map<String, Object> acc = account(q.get("login"));
        String uid = q.getOrDefault("uid", "");
        List<Object> data = new ArrayList<>();
        if (p.equals("/primary") || p.equals("/secondary")) {
            if (acc != null)
                data.add(obj("vs", cat.get("vs"), "ws", base + "/catalog", "epg", base + "/epg",
                        "msg", cat.get("msg"), "f", cat.get("f"), "password", acc.get("password")));
            send(x, 200, "text/plain", encrypt(obj("data", data), uid));
        } else if (p.equals("/catalog")) {
            if (acc != null) {
                Map<String, Object> tables = new LinkedHashMap<>();
                KEYS.forEach((t, keys) -> {
                    List<Object> rows = new ArrayList<>();
                    for (Object r : list(cat.get(t))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (String k : keys)
                            if (map(r).containsKey(k)) row.put(k, local(map(r).get(k)));
                        rows.add(row);
                    }
                    tables.put(t, rows);
                });
                data.add(tables);
            }
            send(x, 200, "text/plain", encrypt(obj("data", data), uid));
        } else if (p.equals("/epg")) {
            send(x, 200, "text/plain", schedule().getBytes(StandardCharsets.UTF_8));
        } else if (p.startsWith("/images/")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(p.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(x, 200, "image/png", out.toByteArray());
        } else if (p.startsWith("/radio/") && row("c_rad", "link", p) != null) {
            send(x, 200, "audio/mpeg", silence(10));
        } else {
            // Streams: /<live|vod|trailer>/<code>/<file>, found as <kind>/xxxx/<file> in the data.
            String[] t = p.substring(1).split("/", 3);
            String tpl = t.length == 3 ? t[0] + "/xxxx/" + t[2] : "";
            Map<String, Object> r = t[0].equals("live") ? row("c_iptv", "ch", tpl)
                    : t[0].equals("vod") ? (row("c_movie", "ch", tpl) != null ? row("c_movie", "ch", tpl) : row("c_ser", "ch", tpl))
                    : t[0].equals("trailer") ? row("c_movie", "trailer", tpl) : null;
            if (r == null) send(x, 404, "text/plain", "not found".getBytes());
            else if (account(t[1]) == null) send(x, 403, "text/plain", "forbidden".getBytes());
            else send(x, 200, "application/vnd.apple.mpegurl", (t[0].equals("live") ? master(r)
                    : media(((Number) r.get(t[0].equals("vod") ? "secs" : "tsecs")).intValue())).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> account(String code) {
        for (Object a : accounts)
            if (map(a).get("code").equals(code)) return map(a);
        return null;
    }

    static Map<String, Object> row(String table, String key, String value) {
        for (Object r : list(cat.get(table)))
            if (value.equals(map(r).get(key))) return map(r);
        return null;
    }

    // Data values starting with "/" are paths on this server and get its address in front.
    static Object local(Object v) {
        return v instanceof String && ((String) v).startsWith("/") ? base + v : v;
    }

    // Getall.decrypt reversed: key = SHA-256 of the passphrase (deriveAesKey's hex round trip
    // gives the same bytes), IV = MD5 of the uid (hexToBytes(md5(uid))), Base64 text.
    static byte[] encrypt(Object o, String uid) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(pass.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(MessageDigest.getInstance("MD5").digest(uid.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encode(c.doFinal(Json.write(o).getBytes(StandardCharsets.UTF_8)));
    }

    // One line per channel, slots of the channel's length from three before the one airing now
    // to five after it, in start order; titles rotate with the slot number.
    static String schedule() {
        long now = System.currentTimeMillis() / 1000;
        StringBuilder b = new StringBuilder();
        epg.forEach((ch, v) -> {
            long len = ((Number) map(v).get("minutes")).longValue() * 60;
            List<Object> titles = list(map(v).get("titles"));
            List<Object> rows = new ArrayList<>();
            for (long slot = now / len - 3; slot <= now / len + 5; slot++)
                rows.add(obj("ch", ch, "begintime", String.valueOf(slot * len),
                        "endtime", String.valueOf((slot + 1) * len), "title", titles.get((int) (slot % titles.size()))));
            b.append(Json.write(obj("epg", rows))).append('\n');
        });
        return b.toString();
    }

    // Live: a master playlist with the audio and subtitle renditions of the data and one variant.
    static String master(Map<String, Object> r) {
        Map<String, Object> h = map(cat.get("hls"));
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:4\n");
        String id = (String) r.get("id");
        for (String type : new String[] {"AUDIO", "SUBTITLES"}) {
            boolean first = true;
            for (Object o : list(h.get(type.equals("AUDIO") ? "audio" : "subtitles"))) {
                Map<String, Object> m = map(o);
                b.append("#EXT-X-MEDIA:TYPE=").append(type).append(",GROUP-ID=\"").append(type.toLowerCase())
                        .append("\",NAME=\"").append(m.get("name")).append("\",LANGUAGE=\"").append(m.get("lang"))
                        .append("\",DEFAULT=").append(first ? "YES" : "NO").append(",AUTOSELECT=YES,URI=\"")
                        .append(id).append('_').append(type.toLowerCase()).append('_').append(m.get("lang")).append(".m3u8\"\n");
                first = false;
            }
        }
        return b.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(h.get("bandwidth")).append(",RESOLUTION=")
                .append(h.get("resolution")).append(",AUDIO=\"audio\",SUBTITLES=\"subtitles\"\n")
                .append(id).append("_video.m3u8\n").toString();
    }

    // VOD and trailers: a media playlist of segments adding up to secs, then the end tag.
    static String media(int secs) {
        int seg = ((Number) map(cat.get("hls")).get("segment")).intValue();
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seg
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i * seg < secs; i++)
            b.append("#EXTINF:").append(Math.min(seg, secs - i * seg)).append(".0,\nseg").append(i).append(".ts\n");
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    // Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), 417 bytes each.
    static byte[] silence(int frames) {
        byte[] b = new byte[417 * frames];
        for (int i = 0; i < b.length; i += 417) {
            b[i] = (byte) 0xFF;
            b[i + 1] = (byte) 0xFB;
            b[i + 2] = (byte) 0x90;
            b[i + 3] = (byte) 0xC4;
        }
        return b;
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws java.io.IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? List.of() : (List<Object>) o;
    }
}

// Just enough JSON for the data files and the answers; written output is plain ASCII.
class Json {
    final String s;
    int i;

    Json(String s) {
        this.s = s;
    }

    static Object parse(String s) {
        return new Json(s).value();
    }

    Object value() {
        space();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            space();
            if (s.charAt(i) == '}') { i++; return m; }
            do {
                space();
                String k = string();
                space();
                i++;
                m.put(k, value());
                space();
            } while (s.charAt(i++) == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            space();
            if (s.charAt(i) == ']') { i++; return l; }
            do {
                l.add(value());
                space();
            } while (s.charAt(i++) == ',');
            return l;
        }
        if (c == '"') return string();
        int b = i;
        while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        String w = s.substring(b, i);
        return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null
                : w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
    }

    String string() {
        StringBuilder b = new StringBuilder();
        i++;
        for (char c; (c = s.charAt(i++)) != '"'; b.append(c))
            if (c == '\\') {
                c = s.charAt(i++);
                if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
        return b.toString();
    }

    void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    static String write(Object o) {
        if (o instanceof Map || o instanceof List) {
            boolean m = o instanceof Map;
            StringJoiner j = new StringJoiner(",", m ? "{" : "[", m ? "}" : "]");
            if (m) ((Map<?, ?>) o).forEach((k, v) -> j.add(write(k) + ":" + write(v)));
            else for (Object e : (List<?>) o) j.add(write(e));
            return j.toString();
        }
        if (!(o instanceof String)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) o).toCharArray())
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        return b.append('"').toString();
    }
}
