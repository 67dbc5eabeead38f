// Stand-in for the app's remote configuration and geo-information servers (AppKeys.CONFIG_URL,
// LEGACY_CONFIG_URL and GEO_INFO_URL): a small HTTP server on 127.0.0.1 that answers GET /name
// with the file name.json from a directory (application/json, UTF-8), and 404 when there is none.
// The default documents (geo.json, config.json, config_legacy.json) sit beside this file.
// By hand: java stubs/configserver/ConfigServer.java 8765 stubs/configserver
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public final class ConfigServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DIR = "stubs/configserver";

    /** One path segment: letters, digits, '_' and '-' only, so no request leaves the directory. */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;

    private ConfigServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts serving dir on 127.0.0.1:port (0 picks a free port, see getPort). Files are read on
     * each request, so changes to dir show at once.
     */
    public static ConfigServer start(int port, File dir) throws IOException {
        if (dir == null || !dir.isDirectory()) {
            throw new IOException("Not a directory: " + dir);
        }
        final File root = dir.getAbsoluteFile();
        final HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r, "ConfigServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(root, exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
        return new ConfigServer(server, executor);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        try {
            final String method = exchange.getRequestMethod();
            final boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                sendText(exchange, 405, "Method not allowed\n", false);
                return;
            }
            String name = exchange.getRequestURI().getPath();
            if (name.startsWith("/")) {
                name = name.substring(1);
            }
            if (name.endsWith(".json")) {
                name = name.substring(0, name.length() - ".json".length());
            }
            final File file = new File(root, name + ".json");
            if (!NAME.matcher(name).matches() || !file.isFile()) {
                sendText(exchange, 404, "Not found\n", head);
                return;
            }
            final byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", JSON_TYPE);
            send(exchange, 200, body, head);
        } finally {
            exchange.close();
        }
    }

    private static void sendText(HttpExchange exchange, int status, String text, boolean head)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8), head);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, boolean head)
            throws IOException {
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        final OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** Arguments: [port [dir]], by default 8765 and stubs/configserver. Runs until stopped. */
    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final File dir = new File(args.length > 1 ? args[1] : DEFAULT_DIR);
        final ConfigServer configServer = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                configServer.stop();
            }
        }));
        System.out.println("ConfigServer serving " + dir.getAbsolutePath()
                + " on http://127.0.0.1:" + configServer.getPort() + "/");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            configServer.stop();
        }
    }
}
