// Stand-in for the DominiClub and advertising-id servers: serves the config file, keeps posted balances, counts ids.
package com.quanevo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds only to the loopback address on the given port (0 lets the system pick one, which getPort
 * reports). A later setStartRes post replaces the earlier one for its id, and the config file is
 * reread per request, so setConfigFile applies at once.
 */
public class StandInServer {
    private final HttpServer m_server;
    private volatile Path m_configFile = Path.of("stubs/server/dominiclub-config.json");
    private final Map<String, Map<String, String>> m_startRes = new ConcurrentHashMap<>();
    private final Map<String, Integer> m_idfaCounts = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        m_server.createContext("/getDominiClubConfig", ex -> reply(ex, Files.readAllBytes(m_configFile)));
        m_server.createContext("/setStartRes", ex -> {
            Map<String, String> params = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            m_startRes.put(params.get("id"), params);
            reply(ex, "{}".getBytes());
        });
        m_server.createContext("/dev/index.php", ex -> {
            m_idfaCounts.merge(parse(ex.getRequestURI().getRawQuery()).get("idfa_counter"), 1, Integer::sum);
            reply(ex, "{}".getBytes());
        });
        m_server.start();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public int getPort() {
        return m_server.getAddress().getPort();
    }

    public void setConfigFile(Path configFile) {
        m_configFile = configFile;
    }

    /** What was last posted to setStartRes for this user id, or null. */
    public Map<String, String> startRes(String userId) {
        return m_startRes.get(userId);
    }

    public int idfaCount(String id) {
        return m_idfaCounts.getOrDefault(id, 0);
    }

    public void stop() {
        m_server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Listening on 127.0.0.1:" + new StandInServer(Integer.parseInt(args[0])).getPort());
    }
}
