/*
 * Stand-in (stub) for the maker's version server, which can't be had: a small web server on this
 * machine's loopback address that serves the version page the program's update check reads
 * (Paivitys.getLatestVersion takes the text between [versio] and [/versio]) at /versio.html, and a
 * plain home page at /. It is not part of the program and is not built with it.
 *
 * Start from the checkout root (Java 11 or newer runs the source file directly):
 *     java stubs/Versiopalvelin.java [port] [version]
 * The defaults, port 8765 and the program's own version "5.1.0 Build Alf.2", match VersionURL and
 * HomePage in resources/conf/koesihteeri.properties. Give another version to be offered an update.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Versiopalvelin {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String version = args.length > 1 ? args[1] : "5.1.0 Build Alf.2";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/versio.html", ex -> send(ex,
                "<html><body><p>Koesihteerin uusin versio: [versio]" + version + "[/versio]</p></body></html>"));
        server.createContext("/", ex -> send(ex,
                "<html><body><h1>Koesihteeri</h1><p>Uusin versio on " + version + ".</p></body></html>"));
        server.start();
        System.out.println("Versiopalvelin: http://localhost:" + port + "/versio.html, versio " + version);
    }

    private static void send(HttpExchange ex, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
