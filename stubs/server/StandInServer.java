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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final String PASSWORD = "changeit";

    /** Answers that are worked out per request, by "host/path". */
    interface Route {
        byte[] answer(HttpExchange exchange) throws IOException;
    }

    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    static {
        routes.put("geo.service.example/json", StandInServer::geoIp);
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
            Route route = path.equals("/echo") ? StandInServer::echo : routes.get(host + path);
            Path file = dataFile(host + path);
            byte[] body = route != null ? route.answer(exchange) : file != null ? Files.readAllBytes(file) : null;
            if (body == null) {
                send(exchange, 404, "text/plain", ("No data for " + host + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, route != null ? "application/json; charset=utf-8" : contentType(file), body);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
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

    static String json(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** /echo: the request itself, as {"method", "headers": {name: value}, "body"}. */
    private static byte[] echo(HttpExchange exchange) throws IOException {
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.append(headers.length() == 0 ? "" : ",").append(json(header.getKey())).append(":")
                    .append(json(String.join(",", header.getValue())));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return ("{\"method\":" + json(exchange.getRequestMethod()) + ",\"headers\":{" + headers + "},\"body\":"
                + json(body) + "}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * geo.service.example/json: the caller's address and the network it belongs to, looked up in
     * the data file networks.tsv (address prefix, country, country code, ISP, ISP organisation).
     */
    private static byte[] geoIp(HttpExchange exchange) throws IOException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        Path table = dataFile("geo.service.example/networks.tsv");
        if (table == null) return null;
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (cells.length == 5 && ip.startsWith(cells[0])) {
                return ("{\"ip\":" + json(ip) + ",\"country\":" + json(cells[1]) + ",\"countryCode\":" + json(cells[2])
                        + ",\"isp\":" + json(cells[3]) + ",\"ispOrg\":" + json(cells[4]) + "}").getBytes(StandardCharsets.UTF_8);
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
}
