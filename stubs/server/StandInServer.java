/*
 * Stand-in server for the hosts the app names (see stubs/hosts): the app's servers can't be had
 * here, so this JDK-only program answers for them on 127.0.0.1, over HTTP on port 80 and HTTPS on
 * port 443 with a self-signed certificate that it makes with keytool at start.
 *
 * A request is answered by Host header and path from the data folders (the system property
 * stubs.data, a path list, first match wins; default stubs/data): <host>/<path>, and a folder's
 * index.json for a path that names a folder. The routes below do their work from data files too,
 * and /echo on any host answers the request's method, headers and body (a diagnostic).
 *
 * Run alone:   java stubs/server/StandInServer.java      (as root, from the project folder)
 * From tests:  StandInServer.start()
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final String PASSWORD = "changeit";

    /** Answers that are worked out per request, by "host/path"; null when there is none. */
    interface Route {
        Answer answer(HttpExchange exchange) throws IOException;
    }

    static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, String json) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    static {
        routes.put("geo.service.example/json", StandInServer::geoIp);
        routes.put("providers.service.example/providers", HardTrick::providers);
        routes.put("providers.service.example/search", HardTrick::search);
        routes.put("providers.service.example/resolve", HardTrick::resolve);
        routes.put("providers.service.example/starter", HardTrick::starter);
        routes.put("ads.sample-config.example/api.php", StandInServer::adConfig);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1:80 and :443, data " + dataRoots());
    }

    /**
     * Starts both listeners once. When the ports are taken by a server started earlier in this JVM
     * (another test sandbox loads its own copy of this class), that one serves.
     */
    public static synchronized void start() throws Exception {
        if (http != null) return;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        } catch (BindException alreadyRunning) {
            return;
        }
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StandInServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Route route = path.equals("/echo") ? StandInServer::echo
                    : path.startsWith("/media/") && host.equals("providers.service.example") ? HardTrick::media
                    : routes.get(host + path);
            Path file = dataFile(host + path);
            Answer answer = route != null ? route.answer(exchange)
                    : file != null ? new Answer(200, contentType(file), Files.readAllBytes(file)) : null;
            send(exchange, answer != null ? answer
                    : new Answer(404, "text/plain", ("No data for " + host + path).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            send(exchange, new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Answer answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** The data file for "host/path" in the first data folder that has it, or null. */
    static Path dataFile(String hostAndPath) {
        for (Path root : dataRoots()) {
            Path file = root.resolve(hostAndPath.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root)) return null;
            if (Files.isDirectory(file)) file = file.resolve("index.json");
            if (Files.isRegularFile(file)) return file;
        }
        return null;
    }

    static List<Path> dataRoots() {
        List<Path> roots = new ArrayList<>();
        for (String root : System.getProperty("stubs.data", "stubs/data").split(File.pathSeparator)) {
            roots.add(Paths.get(root).toAbsolutePath().normalize());
        }
        return roots;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "text/plain; charset=utf-8";
    }

    /** The request's query parameters. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> parameters = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return parameters;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }

    /** The rows of a tab-separated data file of host/path, without blank and # lines. */
    static List<String[]> table(String hostAndPath) throws IOException {
        List<String[]> rows = new ArrayList<>();
        Path file = dataFile(hostAndPath);
        if (file == null) return rows;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    static String json(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** /echo: the request itself, as {"method", "headers": {name: value}, "body"}. */
    private static Answer echo(HttpExchange exchange) throws IOException {
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.append(headers.length() == 0 ? "" : ",").append(json(header.getKey())).append(":")
                    .append(json(String.join(",", header.getValue())));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return Answer.json(200, "{\"method\":" + json(exchange.getRequestMethod()) + ",\"headers\":{" + headers
                + "},\"body\":" + json(body) + "}");
    }

    /**
     * ads.sample-config.example/api.php?api_key=K: the ad-rotation config of the app with key K,
     * apps/K.json, AES-encrypted as the app decrypts it (AES-256-CBC, key = SHA-256 of the app's
     * password in apps/K.aes, zero IV, PKCS padding) and sent in Base64.
     */
    private static Answer adConfig(HttpExchange exchange) throws IOException {
        String key = query(exchange).getOrDefault("api_key", "").replaceAll("[^A-Za-z0-9_-]", "");
        Path config = dataFile("ads.sample-config.example/apps/" + key + ".json");
        Path password = dataFile("ads.sample-config.example/apps/" + key + ".aes");
        if (key.isEmpty() || config == null || password == null) return null;
        try {
            byte[] aesKey = MessageDigest.getInstance("SHA-256")
                    .digest(new String(Files.readAllBytes(password), StandardCharsets.UTF_8).trim().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
            return new Answer(200, "text/plain", Base64.getEncoder().encode(cipher.doFinal(Files.readAllBytes(config))));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * geo.service.example/json: the caller's address and the network it belongs to, looked up in
     * the data file networks.tsv (address prefix, country, country code, ISP, ISP organisation).
     */
    private static Answer geoIp(HttpExchange exchange) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        for (String[] cells : table("geo.service.example/networks.tsv")) {
            if (cells.length == 5 && ip.startsWith(cells[0])) {
                return Answer.json(200, "{\"ip\":" + json(ip) + ",\"country\":" + json(cells[1]) + ",\"countryCode\":"
                        + json(cells[2]) + ",\"isp\":" + json(cells[3]) + ",\"ispOrg\":" + json(cells[4]) + "}");
            }
        }
        return null;
    }

    /**
     * The TLS key and certificate for every name in stubs/hosts, made with the JDK's keytool at
     * the path of the system property stubs.keystore (default target/stubs-tls.p12) when missing or
     * older than stubs/hosts. Tests trust it through javax.net.ssl.trustStore.
     */
    private static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("stubs.keystore", "target/stubs-tls.p12"));
        if (store.lastModified() <= hostsFile().toFile().lastModified()) {
            store.delete();
            store.getAbsoluteFile().getParentFile().mkdirs();
            StringBuilder names = new StringBuilder();
            for (String name : hostNames()) names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubs", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in server", "-ext", names.toString(),
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (process.waitFor() != 0) throw new IOException("keytool failed to make " + store);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static Path hostsFile() {
        return Paths.get(System.getProperty("stubs.hosts", "stubs/hosts"));
    }

    /** The host names of stubs/hosts (system property stubs.hosts). */
    static Set<String> hostNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile())) {
            String[] cells = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < cells.length; i++) names.add(cells[i]);
        }
        return names;
    }

    /**
     * The hard-trick server at providers.service.example (the maker's own, which can't be had),
     * worked out from the data files beside its routes:
     *   GET /providers                 {"names": [...], "keys": [...]}: providers.tsv (name, preference key, ok|failing)
     *   GET /search?provider=P&q=Q     {"items": [...]}: the rows of catalog.tsv (provider, id, title, artist,
     *                                  yes|no for a video) of provider P whose title and artist hold every word of
     *                                  Q, case, accents and punctuation aside; 503 {"error"} when P is failing, 404 when unknown
     *   GET /resolve?url=U&provider=P  a UrlResult: a catalog id gives finalUrl /media/<id>.mp3; a watch page
     *                                  (...watch?v=<id> of a row with a video) gives OPTION_URLS_TO_FIND for the
     *                                  WebView step; a page of links.tsv (page, direct URL) gives its direct URL;
     *                                  anything else 404 {"error"}
     *   GET /starter?name=N&version=V  the starter job starter/<N>.json: JsWebView's parameters
     *   GET /media/<id>.mp3            a few seconds of silent MP3 audio for a catalog id, made here
     */
    static class HardTrick {
        static final String HOST = "providers.service.example";

        static Answer providers(HttpExchange exchange) throws IOException {
            List<String> names = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            for (String[] row : table(HOST + "/providers.tsv")) {
                names.add(json(row[0]));
                keys.add(json(row[1]));
            }
            return Answer.json(200, "{\"names\":[" + String.join(",", names) + "],\"keys\":[" + String.join(",", keys) + "]}");
        }

        static Answer search(HttpExchange exchange) throws IOException {
            Map<String, String> query = query(exchange);
            String provider = query.getOrDefault("provider", "");
            String[] state = null;
            for (String[] row : table(HOST + "/providers.tsv")) if (row[0].equals(provider)) state = row;
            if (state == null) return Answer.json(404, "{\"error\":" + json("Unknown provider " + provider) + "}");
            if (state[2].equals("failing")) return Answer.json(503, "{\"error\":" + json(provider + " is not answering") + "}");
            String[] words = plain(query.getOrDefault("q", "")).split("\\s+");
            List<String> items = new ArrayList<>();
            for (String[] row : table(HOST + "/catalog.tsv")) {
                String text = plain(row[2] + " " + row[3]);
                boolean matches = row[0].equals(provider);
                for (String word : words) matches &= text.contains(word);
                if (matches) {
                    items.add("{\"snippet\":{\"title\":" + json(row[2]) + "},\"artist\":" + json(row[3])
                            + ",\"tmpUrl\":" + json(row[1]) + ",\"providerName\":" + json(provider)
                            + ",\"realProviderName\":" + json(provider) + ",\"haveVideo\":" + row[4].equals("yes") + "}");
                }
            }
            return Answer.json(200, "{\"items\":[" + String.join(",", items) + "]}");
        }

        static Answer resolve(HttpExchange exchange) throws IOException {
            String url = query(exchange).getOrDefault("url", "");
            String base = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + HOST;
            String video = url.contains("watch?v=") ? url.substring(url.indexOf("watch?v=") + 8) : null;
            for (String[] row : table(HOST + "/catalog.tsv")) {
                if (row[1].equals(url)) {
                    return Answer.json(200, "{\"originalUrl\":" + json(url) + ",\"finalUrl\":" + json(base + "/media/" + row[1] + ".mp3")
                            + ",\"friendlyProviderName\":" + json(row[0]) + "}");
                }
                if (row[1].equals(video) && row[4].equals("yes")) {
                    return Answer.json(200, "{\"originalUrl\":" + json(url) + ",\"friendlyProviderName\":" + json(row[0])
                            + ",\"OPTION_URLS_TO_FIND\":[" + json("/media/" + row[1]) + "," + json(".mp4") + "]}");
                }
            }
            for (String[] row : table(HOST + "/links.tsv")) {
                if (row[0].equals(url)) return Answer.json(200, "{\"originalUrl\":" + json(url) + ",\"finalUrl\":" + json(row[1]) + "}");
            }
            return Answer.json(404, "{\"error\":" + json("Nothing to resolve for " + url) + "}");
        }

        static Answer starter(HttpExchange exchange) throws IOException {
            Path job = dataFile(HOST + "/starter/" + query(exchange).getOrDefault("name", "").replaceAll("[^a-z0-9_-]", "") + ".json");
            return job == null ? null : new Answer(200, "application/json; charset=utf-8", Files.readAllBytes(job));
        }

        static Answer media(HttpExchange exchange) throws IOException {
            String name = exchange.getRequestURI().getPath().substring("/media/".length());
            for (String[] row : table(HOST + "/catalog.tsv")) {
                if (name.equals(row[1] + ".mp3")) return new Answer(200, "audio/mpeg", silentMp3(3));
            }
            return null;
        }

        /** MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) whose empty side info decodes as silence. */
        static byte[] silentMp3(int seconds) {
            int frames = seconds * 44100 / 1152;
            byte[] audio = new byte[frames * 417];
            for (int i = 0; i < frames; i++) {
                audio[i * 417] = (byte) 0xFF;
                audio[i * 417 + 1] = (byte) 0xFB;
                audio[i * 417 + 2] = (byte) 0x90;
                audio[i * 417 + 3] = (byte) 0xC4;
            }
            return audio;
        }

        static String plain(String text) {
            return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                    .replaceAll("[^\\p{L}\\p{N}]+", " ").toLowerCase(Locale.ROOT).trim();
        }
    }
}
