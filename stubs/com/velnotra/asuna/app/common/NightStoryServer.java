// Stands in for the night-story server (the list of bedtime stories the night talk and the pilot menu load, whose
// address the first commit does not name). A small HTTP server on 127.0.0.1:18081 that serves the
// CSV list it is given at /night_story.csv, the address in the string resource night_story_url.
// Tests start and stop it.
package com.velnotra.asuna.app.common;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Answers GET /night_story.csv with the list (UTF-8, one story a line); anything else is 404. */
public class NightStoryServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18081;
    public static final String PATH = "/night_story.csv";

    private final HttpServer mServer;
    private final String mCsv;

    private NightStoryServer(String csv) throws IOException {
        mCsv = csv;
        mServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts serving csv, the story rows "id,title,text[,sub title jp,sub text jp,sub title en,sub text en]". */
    public static NightStoryServer start(String csv) throws IOException {
        NightStoryServer s = new NightStoryServer(csv);
        s.mServer.start();
        return s;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = mCsv.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
