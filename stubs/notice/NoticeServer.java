// Stands in for the notice server: GET /?pkg=P&gaid=G answers the notice JSON held for P, or 404.
package notice;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

public class NoticeServer {
    public static HttpServer start(int port, Map<String, String> notices) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            System.out.println(query);
            // Only pkg selects the notice; gaid and other parameters are ignored here.
            String notice = notices.get(query.replaceAll(".*pkg=([^&]*).*", "$1"));
            byte[] body = notice == null ? new byte[0] : notice.getBytes("UTF-8");
            exchange.sendResponseHeaders(notice == null ? 404 : 200, notice == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Map.of(args[1], args[2]));
    }
}
