// Stand-in for the results server, which can't be had here. It answers agent_reg.php, records
// each registration it receives (decoded) and answers 200. Start: java stubs/ResultsServer.java [port]
// and point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResultsServer {
    public final List<String> registrations = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ResultsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/results/agent_reg.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&"))
                if (pair.startsWith("agentreg=")) {
                    String registration = URLDecoder.decode(pair.substring(9), "UTF-8");
                    registrations.add(registration);
                    System.out.println("registration: " + registration);
                }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ResultsServer server = new ResultsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("results server on 127.0.0.1:" + server.getPort());
    }
}
