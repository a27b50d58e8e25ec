// Stands in for the app's servers ({accounts|mail|jproxy|contacts}.<dcl_body>): one local HTTPS
// server on the loopback port `server.port` of stand-in.properties. It checks the account token and
// hands each request to MailApi (account, folders, mails, sending, saved searches, contacts, push)
// or StreamsApi (shared mails, comments, likes, invitees, notifications, org users, groups).
// Key store: mailserver/server.p12, password "insight-test" (see the README).
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MailServer {

    static final String KEY_STORE_PASSWORD = "insight-test";

    private static HttpsServer server;
    static Store store;

    /** Starts the server once; later calls (also from another class loader) leave it running. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        final Store data = Store.load();
        final int port = Integer.parseInt(data.setting("server.port"));
        final Exception[] failure = new Exception[1];
        // Built on a daemon thread so that the server's own threads are daemons and never keep a
        // test JVM alive.
        Thread starter = new Thread(() -> {
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "mailserver");
                    t.setDaemon(true);
                    return t;
                }));
                s.createContext("/", MailServer::handle);
                s.start();
                server = s;
                store = data;
            } catch (BindException e) {
                // The port is taken: another class loader of this JVM (or a run of main) serves it.
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** The running server's data, for tests that set up or read the server's side; null before start(). */
    public static Store store() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        start();
        if (server == null) {
            System.err.println("mailserver: the port is in use");
            System.exit(1);
        }
        System.out.println("mailserver: https://{mail|jproxy|accounts|contacts}." + store.setting("dcl.base.domain") + "/ on loopback");
        new Object() {
            synchronized void forever() throws InterruptedException {
                wait();
            }
        }.forever();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = MailServer.class.getResourceAsStream("server.p12")) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            if (!request.isAuthorized(store.setting("account.token"))) {
                response = new Response(401, "application/json",
                        "{\"status\":{\"code\":401,\"description\":\"Invalid OAuth token\"},\"data\":{\"errorCode\":\"INVALID_OAUTHTOKEN\"}}");
            } else {
                synchronized (store) {
                    response = route(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "application/json", "{\"status\":\"failure\",\"message\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Response route(Request r) throws Exception {
        MailApi mail = new MailApi(store);
        StreamsApi streams = new StreamsApi(store);
        String p = r.path;
        if (p.startsWith("api/inbox/")) {
            return mail.byUrlKey(r);
        }
        if (p.startsWith("zm/") && !p.equals("zm/MailDataAPI.do")) {
            return streams.handle(r);
        }
        switch (p) {
            case "zm/MailDataAPI.do": return mail.mailData(r);
            case "iam/userprofile": return mail.userProfile();
            case "syncapi/contacts": return mail.contacts(r);
            case "docs/photo": return mail.avatar(store.me);
            case "file/download": return mail.avatar(r.param("ID"));
            case "mail/ImageDisplayForMobile": return mail.inlineImage(r);
            case "api/jproxy/listorgusers": return streams.orgUsers();
            case "api/streams/groups": return streams.groups();
            default: return Response.notFound();
        }
    }

    /** One request: path without the leading '/', query parameters decoded once, body bytes. */
    static class Request {
        final String method, path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            headers = exchange.getRequestHeaders();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(out);
            body = out.toByteArray();
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                // a lone '%' in a value the client did not encode
                return s;
            }
        }

        String param(String key) {
            List<String> values = params.get(key);
            return values == null ? null : values.get(0);
        }

        String param(String key, String fallback) {
            String value = param(key);
            return value == null || value.isEmpty() ? fallback : value;
        }

        List<String> params(String key) {
            List<String> values = params.get(key);
            return values == null ? new ArrayList<>() : values;
        }

        boolean flag(String key) {
            return "true".equalsIgnoreCase(param(key));
        }

        /** The header `Authorization: Zoho-oauthtoken <token>`, or the `authtoken` parameter the
         *  streams calls and image URLs carry. The mail attachment upload sends neither, nor do
         *  the avatar loads (Glide), so those two pass without. */
        boolean isAuthorized(String token) {
            List<String> auth = headers.get("Authorization");
            if (auth != null && auth.contains("Zoho-oauthtoken " + token)) return true;
            if (token.equals(param("authtoken"))) return true;
            if (path.equals("docs/photo") || path.equals("file/download")) return true;
            return path.equals("api/inbox/mailapi") && "uploadattachment".equals(param("urlkey"));
        }
    }

    static class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Response(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(Object json) {
            return new Response(200, "application/json;charset=UTF-8", String.valueOf(json));
        }

        static Response text(String text) {
            return new Response(200, "text/plain;charset=UTF-8", text);
        }

        static Response notFound() {
            return new Response(404, "application/json", "{\"status\":\"failure\",\"message\":\"no such API\"}");
        }
    }
}
