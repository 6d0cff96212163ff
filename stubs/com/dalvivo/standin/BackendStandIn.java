// Stand-in for the app's backend: the operator's REST server, which dispatches and commands cars and can't be had
// here. It answers each request from a JSON data file that the run or the test supplies, records every request it
// receives, and answers 404 for what the file lacks. It holds no answer of its own. OkHttp's MockWebServer does
// the HTTP work.
//
// Data file: a JSON array of routes, tried in order; the first that matches answers.
//   [{"method": "GET", "path": "/merge/sendSmsCode/v2", "query": {"phoneNo": "13800000000"},
//     "status": 200, "body": {"code": 200, "data": null}}]
// "method" and "query" (each named parameter must be equal) and "host" may be left out; "status" defaults to 200;
// a "body" that is a JSON string is sent as it is, any other JSON value as JSON text.
//
// The app's hosts (http://api.example/, https://api.example/, ...) reach it through JVM settings, not code: the
// hosts file given as -Djdk.net.hosts.file names them for 127.0.0.1 (-Dbackend.address when it names another); this
// server listens there on ports 80 and 443 (-Dbackend.httpPort, -Dbackend.httpsPort), and for https it makes a certificate for those names and points
// javax.net.ssl.trustStore at it.
package com.dalvivo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class BackendStandIn implements Closeable {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers,
                String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private final JsonArray routes;
    private final File recordFile;
    private static HeldCertificate held;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();

    private BackendStandIn(JsonArray routes, File recordFile) {
        this.routes = routes;
        this.recordFile = recordFile;
    }

    /** Starts the server with the routes of {@code dataFile}; every request is appended to {@code recordFile} if given. */
    public static BackendStandIn start(File dataFile, File recordFile) throws Exception {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        BackendStandIn server = new BackendStandIn(JsonParser.parseString(text).getAsJsonArray(), recordFile);
        if (recordFile != null) {
            recordFile.getParentFile().mkdirs();
            new FileWriter(recordFile, false).close();
        }
        server.listen();
        return server;
    }

    private void listen() throws Exception {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        };
        InetAddress local = InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1"));
        http.setDispatcher(dispatcher);
        http.start(local, Integer.getInteger("backend.httpPort", 80));

        HandshakeCertificates serverSide = new HandshakeCertificates.Builder().heldCertificate(certificate()).build();
        https.useHttps(serverSide.sslSocketFactory(), false);
        https.setDispatcher(dispatcher);
        https.start(local, Integer.getInteger("backend.httpsPort", 443));
    }

    /** One certificate a JVM: clients built earlier keep the trust store they were made with. */
    private static synchronized HeldCertificate certificate() throws Exception {
        if (held == null) {
            HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName("backend stand-in");
            for (String host : hostNames()) {
                certificate.addSubjectAlternativeName(host);
            }
            held = certificate.build();
            trust(held);
        }
        return held;
    }

    /** The names that the hosts file (-Djdk.net.hosts.file) gives to this machine. */
    private static List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        names.add("localhost");
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) return names;
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) names.add(words[i]);
        }
        return names;
    }

    /** The client side trusts the server's certificate: a trust store with it becomes the JVM's default. */
    private static void trust(HeldCertificate held) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend-stand-in", held.certificate());
        File file = File.createTempFile("backend-stand-in", ".p12");
        file.deleteOnExit();
        char[] password = "stand-in".toCharArray();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : request.getHeaders().names()) headers.put(name, request.getHeader(name));
        String host = request.getHeader("Host") != null ? request.getHeader("Host").replaceAll(":\\d+$", "") : url.host();
        Request seen = new Request(request.getMethod(), host, url.encodedPath(), query, headers,
                request.getBody().readUtf8());
        received.add(seen);
        record(seen);
        for (JsonElement element : routes) {
            JsonObject route = element.getAsJsonObject();
            if (matches(route, seen)) {
                int status = route.has("status") ? route.get("status").getAsInt() : 200;
                JsonElement body = route.get("body");
                String text = body == null || body.isJsonNull() ? ""
                        : body.isJsonPrimitive() && body.getAsJsonPrimitive().isString() ? body.getAsString()
                        : body.toString();
                return new MockResponse().setResponseCode(status)
                        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
            }
        }
        return new MockResponse().setResponseCode(404).setBody("no route in the data file for "
                + seen.method + " " + seen.path);
    }

    private static boolean matches(JsonObject route, Request request) {
        if (route.has("method") && !route.get("method").getAsString().equalsIgnoreCase(request.method)) return false;
        if (route.has("host") && !route.get("host").getAsString().equalsIgnoreCase(request.host)) return false;
        String path = route.get("path").getAsString();
        if (!path.startsWith("/")) path = "/" + path;
        if (!path.equals(request.path)) return false;
        if (route.has("query")) {
            for (Map.Entry<String, JsonElement> e : route.getAsJsonObject("query").entrySet()) {
                if (!e.getValue().getAsString().equals(request.query.get(e.getKey()))) return false;
            }
        }
        return true;
    }

    private void record(Request request) {
        if (recordFile == null) return;
        synchronized (this) {
            try (Writer out = new FileWriter(recordFile, true)) {
                out.write(new Gson().toJson(request));
                out.write('\n');
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() throws IOException {
        http.shutdown();
        https.shutdown();
    }
}
