/*
 * Stand-in for the adpush server and the crash-report server (neither can be had here): one small
 * HTTP server bound to 127.0.0.1 only, on the port that the settings adpush_server_url and
 * crash_report_server (res/values/strings_adpush.xml) name. Whoever runs the app starts it:
 * start(port, folder), or start(port) for the folder named by the system property adpush.dir.
 * - GET /adpush/NAME answers the file NAME of that folder: ad.json (the ad's description: its
 *   "url", "image" and optional "horizontalImage") and the images it names; 404 when missing.
 * - POST /cpi/crash keeps the body it receives and answers the folder's crash-answer.json, or
 *   {"en":0} (accepted) when the folder has none.
 * received() lists the requests taken, as "GET /adpush/ad.json" or "POST /cpi/crash BODY".
 */
package com.seltenix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LoopbackServer {
    private static HttpServer server;
    private static int serverPort;
    private static volatile File folder;
    private static final List<String> received = new ArrayList<>();

    /** Serves the folder named by the system property adpush.dir on 127.0.0.1:port. */
    public static void start(int port) throws IOException {
        start(port, System.getProperty("adpush.dir"));
    }

    /** Serves folderPath on 127.0.0.1:port (a running server on that port switches to it). */
    public static synchronized void start(int port, String folderPath) throws IOException {
        folder = folderPath == null ? null : new File(folderPath);
        if (server != null && serverPort == port) {
            return;
        }
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", LoopbackServer::handle);
        server.start();
        serverPort = port;
        System.out.println("loopback server on 127.0.0.1:" + port + " serving " + folder);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests taken so far, in order. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] answer = null;
        if ("POST".equals(method) && "/cpi/crash".equals(path)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            record(method + " " + path + " " + body);
            File custom = file("crash-answer.json");
            answer = custom != null ? Files.readAllBytes(custom.toPath()) : "{\"en\":0}".getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(method) && path.startsWith("/adpush/")) {
            record(method + " " + path);
            File file = file(path.substring("/adpush/".length()));
            if (file != null) {
                answer = Files.readAllBytes(file.toPath());
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    private static void record(String request) {
        System.out.println("loopback server <- " + request);
        synchronized (received) {
            received.add(request);
        }
    }

    /** The file of that name directly in the folder, or null. */
    private static File file(String name) {
        File dir = folder;
        if (dir == null || name.contains("/") || name.contains("..")) {
            return null;
        }
        File file = new File(dir, name);
        return file.isFile() ? file : null;
    }
}
