// Stands in for the invitation-code server (the PIN gateway the friend menu talks to, which can't
// be had here). A small HTTP server on 127.0.0.1:18083 under /kgw/ that issues PINs, authorises
// and commits their consumption and counts them, with the request and response formats the
// client (ServerRequest / ServerResponse) uses. Tests start and stop it.
package com.velnotra.asuna.app.friend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Result codes: 0 success, 1001 missing parameter, 1003 unknown session, 2002 unknown PIN,
 * 2003 a requester consuming its own PIN (issue check), 2004 a requester consuming the same PIN
 * twice (consume check).
 */
public class InvitationServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18083;

    private static final String FIXED_CLIENT_CODE = "YOUR_CLIENT_CODE";
    private static final String FIXED_CLIENT_AUTH_KEY = "YOUR_CLIENT_AUTH_KEY";
    private static final String FIXED_SERVICE_CODE = "YOUR_SERVICE_CODE";

    private final HttpServer mServer;

    /** PIN by issuer id, and issuer id by PIN. */
    private final Map<String, String> mPinByIssuer = new HashMap<String, String>();
    private final Map<String, String> mIssuerByPin = new HashMap<String, String>();
    /** Committed consumptions per PIN: [consumer id, consumer info, date]. */
    private final Map<String, List<String[]>> mConsumed = new HashMap<String, List<String[]>>();
    /** Authorised, not yet committed consumptions by session id: [pin, consumer id, consumer info]. */
    private final Map<String, String[]> mSessions = new HashMap<String, String[]>();
    private long mLastPin = 0;

    private InvitationServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        mServer.createContext("/kgw/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static InvitationServer start() throws IOException {
        InvitationServer s = new InvitationServer();
        s.mServer.start();
        return s;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Issues the PIN of requesterId; the same requester always gets the same PIN. */
    public synchronized String issuePin(String requesterId) {
        String pin = mPinByIssuer.get(requesterId);
        if (pin == null) {
            mLastPin++;
            pin = String.format(Locale.US, "P%015d", mLastPin);
            mPinByIssuer.put(requesterId, pin);
            mIssuerByPin.put(pin, requesterId);
            mConsumed.put(pin, new ArrayList<String[]>());
        }
        return pin;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        String json;
        if (!"POST".equals(exchange.getRequestMethod())) {
            json = result(1005);
        } else {
            json = answer(api, parse(readAll(exchange.getRequestBody())));
        }
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private synchronized String answer(String api, Map<String, String> p) {
        if ("pin_consume_commit.php".equals(api)) {
            String sessionId = p.get("session_id");
            if (sessionId == null) {
                return result(1001);
            }
            String[] s = mSessions.remove(sessionId);
            if (s == null) {
                return result(1003);
            }
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            mConsumed.get(s[0]).add(new String[] { s[1], s[2], date });
            return result(0);
        }

        if (!FIXED_CLIENT_CODE.equals(p.get("client_code"))
                || !FIXED_CLIENT_AUTH_KEY.equals(p.get("client_auth_key"))
                || !FIXED_SERVICE_CODE.equals(p.get("service_code"))) {
            return result(1005);
        }

        if ("pin_issue.php".equals(api)) {
            String requesterId = p.get("issue_requester_id");
            if (requesterId == null || p.get("issue_type") == null) {
                return result(1001);
            }
            String info = p.get("issue_requester_info");
            return "{\"result_code\":0,\"pin\":\"" + issuePin(requesterId) + "\",\"issue_info\":\""
                    + (info != null ? info : "") + "\"}";

        } else if ("pin_consume_auth.php".equals(api)) {
            String pin = p.get("pin");
            String consumerId = p.get("consume_requester_id");
            if (pin == null || consumerId == null) {
                return result(1001);
            }
            String issuer = mIssuerByPin.get(pin);
            if (issuer == null) {
                return result(2002);
            }
            if (issuer.equals(consumerId)) {
                return result(2003);
            }
            for (String[] c : mConsumed.get(pin)) {
                if (c[0].equals(consumerId)) {
                    return result(2004);
                }
            }
            String info = p.get("consume_requester_info");
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            mSessions.put(sessionId, new String[] { pin, consumerId, info != null ? info : "" });
            return "{\"result_code\":0,\"session_id\":\"" + sessionId + "\",\"consume_info\":\"\"}";

        } else if ("pin_count_consume.php".equals(api)) {
            String pin = p.get("pin");
            if (pin == null) {
                return result(1001);
            }
            List<String[]> list = mConsumed.get(pin);
            if (list == null) {
                return result(2002);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("{\"result_code\":0,\"consume_count\":").append(list.size()).append(",\"consume_list\":[");
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("{\"consume_requester_info\":\"").append(list.get(i)[1])
                  .append("\",\"consume_date\":\"").append(list.get(i)[2]).append("\"}");
            }
            sb.append("]}");
            return sb.toString();
        }
        return result(1005);
    }

    private static String result(int code) {
        return "{\"result_code\":" + code + "}";
    }

    /** The body is key=value pairs joined by '&', not URL-encoded. */
    private static Map<String, String> parse(String body) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
