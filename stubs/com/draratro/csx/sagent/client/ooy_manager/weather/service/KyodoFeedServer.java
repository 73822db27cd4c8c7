// Stands in for the Kyodo weather feed server (which can't be had here). A small HTTP server on
// 127.0.0.1:18082 that serves the rows it is given as fcst.csv (domestic forecast) and world.csv
// (world forecast), one comma-separated row per line in UTF-8, as KyodoWeatherConnectionImpl
// fetches them. A file it has no rows for answers 404. Tests start and stop it.
package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KyodoFeedServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18082;

    private final HttpServer mServer;
    private final Map<String, List<String>> mFiles = new HashMap<String, List<String>>();
    private int mRequests = 0;

    private KyodoFeedServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static KyodoFeedServer start() throws IOException {
        KyodoFeedServer s = new KyodoFeedServer();
        s.mServer.start();
        return s;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The rows served as fcst.csv. */
    public synchronized void setFcstRows(List<String> rows) {
        mFiles.put("/fcst.csv", new ArrayList<String>(rows));
    }

    /** The rows served as world.csv. */
    public synchronized void setWorldRows(List<String> rows) {
        mFiles.put("/world.csv", new ArrayList<String>(rows));
    }

    /** How many requests it has answered. */
    public synchronized int requests() {
        return mRequests;
    }

    private void serve(HttpExchange exchange) throws IOException {
        List<String> rows;
        synchronized (this) {
            mRequests++;
            rows = mFiles.get(exchange.getRequestURI().getPath());
        }
        if (rows == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder body = new StringBuilder();
        for (String row : rows) {
            body.append(row).append('\n');
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
