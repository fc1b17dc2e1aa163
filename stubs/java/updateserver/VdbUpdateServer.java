/*
 * Stand-in for the virus definitions update server (the hosts in VdbUpdateTask and
 * ScanUtils.downloadVirusDefinitions), which cannot be had. It serves ver.htm and <version>.vdb
 * from a local folder over HTTP on 127.0.0.1; the app reaches it through the JVM's
 * http.proxyHost/http.proxyPort settings (see useAsProxy).
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class VdbUpdateServer {

    private final File folder;
    private HttpServer server;

    /**
     * Serves the files of folder. Any host and path prefix is answered from the last path
     * segment, so http://any.host/a/b/ver.htm gives folder/ver.htm; a missing file is a 404.
     */
    public VdbUpdateServer(File folder) {
        this.folder = folder;
    }

    /**
     * Binds to 127.0.0.1 on a free port and starts serving.
     */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Points the JVM's plain-http connections at a server on 127.0.0.1:port, as a proxy.
     */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Requests come through the proxy setting with absolute URIs: only the path counts.
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
