/*
 * Sends one HTTPS POST per AsyncTask to an invitation-code server and reports the outcome to a
 * ClientEventListener. build checks for a Google account and creates a ServerRequest.Request; if
 * either step fails it reports an INIT error and returns null. Otherwise the caller executes the
 * returned task. onPreExecute starts a timer that cancels the task after the timeout,
 * doInBackground posts the body and reads the reply, and onPostExecute hands the text to
 * ServerResponse.create. Failures inside the request stop the timer, close any open connection and
 * call onError, while a cancel ends in onCancelled.
 */
package com.velnotra.asuna.app.friend;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class InvitationCodeClient {
    /**
     * Used three ways: as the delay before the task cancels itself, and as both the connect and
     * the read timeout. 180000 ms is three minutes.
     */
    private static final int SERVER_RESPONSE_TIMEOUT = 180000; // in ms

    public enum ApiType {
        ISSUE,
        CONSUME_AUTH,
        CONSUME_COMMIT,
        COUNT,
    }

    /**
     * Tells the listener at which stage a call failed: INIT before any body is sent, REQUEST while
     * writing it, and RESPONSE while checking the status, reading the body or parsing it.
     */
    public enum ErrorType {
        INIT,
        REQUEST,
        RESPONSE,
    }

    // error code at initialization
    public static final int ERROR_INIT_NO_GOOGLE_ACCOUNT = -101; // no Google account on the device
    public static final int ERROR_INIT_INVALID_REQ_PARAM = -102; // invalid request parameters are given
    public static final int ERROR_INIT_MALFORMED_URL = -103; // malformed URL generated
    public static final int ERROR_INIT_CANNOT_CONNECT = -104; // cannot connect
    public static final int ERROR_INIT_DOESNOT_SUPPORT_POST = -105; // POST method not supported

    // error code at request
    public static final int ERROR_IO = -201; // IO error

    // error code at response
    public static final int ERROR_RESPONSE_MALFORMED_JSON = -301; // response JSON could not be parsed

    // error code related to cancellation
    public static final int ERROR_CANCELLED_BY_USER = -401;
    public static final int ERROR_CANCELLED_BY_TIME_OUT = -402;

    /**
     * onPostExecute and onCancelled run on the main thread, but onError can also be called on
     * build's caller thread or on the background thread inside postHttps, so implementations
     * should not assume one thread.
     */
    public interface ClientEventListener {
        void onResponse(ServerResponse.Response responseObj);

        void onError(ApiType type, ErrorType errorType, int errorCode);

        void onCancelled(ApiType type);
    }

    public static class HttpsTask extends AsyncTask<Void, Void, String> {
        private Timer mTimeoutDaemon;
        private ClientEventListener mEventListener;
        private ServerRequest.Request mRequest;
        private ApiType mApiType;

        /**
         * Returns null after reporting to requester when the account check or request creation
         * fails, so callers must test the result before execute. A null context skips the account
         * check and is passed on to ServerRequest.create.
         */
        public static HttpsTask build(Context context, ClientEventListener requester,
                                          ApiType apiType, String requesterInfo, String pin,
                                          String sessionId) {
            if ((context != null) && !ServerRequest.hasGoogleAccount(context)) {
                // context is set, but no account detected
                serveError(requester, apiType, ErrorType.INIT, ERROR_INIT_NO_GOOGLE_ACCOUNT);
                return null;
            }

            ServerRequest.Request req = ServerRequest.create(context, apiType, requesterInfo, pin,
                    sessionId);
            if (req == null) {
                serveError(requester, apiType, ErrorType.INIT, ERROR_INIT_INVALID_REQ_PARAM);
                return null;
            }

            HttpsTask task = new HttpsTask(requester, apiType, req);
            return task;
        }

        private static void serveError(ClientEventListener requester, ApiType apiType,
                                       ErrorType errType, int errCode) {
            if (requester != null) {
                requester.onError(apiType, errType, errCode);
            }
        }

        private HttpsTask(ClientEventListener requester, ApiType apiType,
                          ServerRequest.Request request) {
            mEventListener = requester;
            mApiType = apiType;
            mRequest = request;
        }

        @Override
        protected void onPreExecute() {
            // A daemon timer, so its thread does not keep the process alive. When it fires,
            // cancel(true) interrupts doInBackground and routes the task to onCancelled instead of
            // onPostExecute.
            mTimeoutDaemon = new Timer(true);
            mTimeoutDaemon.schedule(new TimerTask() {
                @Override
                public void run() {
                    HttpsTask.this.cancel(true);
                }
            }, SERVER_RESPONSE_TIMEOUT);
        }

        @Override
        protected String doInBackground(Void... params) {
            return postHttps();
        }

        /**
         * Returns the response body, or null after an error has already been served, which
         * onPostExecute treats as nothing left to do. Each step stops at its first failure with
         * its own error code.
         */
        private String postHttps() {
            URL url;
            try {
                url = new URL(mRequest.URL);
            } catch (MalformedURLException e) {
                // Resolves to the instance serveError overload because e is an Exception; no
                // connection exists yet, so none is passed to close.
                serveError(e, null, ErrorType.INIT, ERROR_INIT_MALFORMED_URL);
                return null;
            }

            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                serveError(e, null, ErrorType.INIT, ERROR_INIT_CANNOT_CONNECT);
                return null;
            }

            try {
                conn.setRequestMethod("POST");
            } catch (ProtocolException e) {
                serveError(e, conn, ErrorType.INIT, ERROR_INIT_DOESNOT_SUPPORT_POST);
                return null;
            }

            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // A cancelled task is waited for until it finishes, so a stalled connection must end.
            conn.setConnectTimeout(SERVER_RESPONSE_TIMEOUT);
            conn.setReadTimeout(SERVER_RESPONSE_TIMEOUT);

            conn.setRequestProperty("Accept-Language", "jp");

            try {
                OutputStream os = conn.getOutputStream();
                // PrintStream encodes BODY with the platform default charset, and closing os ends
                // the request body before the status is read.
                PrintStream ps = new PrintStream(os);
                ps.print(mRequest.BODY);
                os.close();
            } catch (IOException e) {
                serveError(e, conn, ErrorType.REQUEST, ERROR_IO);
                return null;
            }

            try {
                int status = conn.getResponseCode();
                // A non-200 status is passed as the error code itself, so a 404 reply reaches
                // onError as 404, a positive value apart from the negative constants.
                if (status != HttpsURLConnection.HTTP_OK) {
                    serveError(null, conn, ErrorType.RESPONSE, status);
                    return null;
                }
            } catch (IOException e) {
                serveError(e, conn, ErrorType.RESPONSE, ERROR_IO);
                return null;
            }

            StringBuilder responseBodyStr = new StringBuilder();
            try {
                InputStream is = conn.getInputStream();
                // Lines are rejoined with a newline after each, so a non-empty body always ends in
                // a newline and CR LF endings become LF. The reader also uses the platform default
                // charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = br.readLine()) != null) {
                    responseBodyStr.append(line).append("\n");
                }
                br.close();
                is.close();
            } catch (IOException e) {
                serveError(e, conn, ErrorType.RESPONSE, ERROR_IO);
                return null;
            }


            // On success the connection is closed and the timer stopped here, because serveError
            // does this only on the failure paths.
            conn.disconnect();
            mTimeoutDaemon.cancel();
            return responseBodyStr.toString();
        }

        /**
         * Runs on the background thread. It prints any stack trace and closes the given
         * connection. It then stops the timeout timer so that it cannot cancel an already failed
         * task, and finally notifies the listener.
         */
        private void serveError(Exception e, HttpURLConnection toBeClosed,
                                ErrorType errType, int errCode) {
            if (e != null) {
                e.printStackTrace();
            }
            if (toBeClosed != null) {
                toBeClosed.disconnect();
            }
            mTimeoutDaemon.cancel();

            if (mEventListener != null) {
                mEventListener.onError(mApiType, errType, errCode);
            }
        }

        /**
         * Returns a fixed sample response body chosen by mApiType, with one case for each ApiType
         * constant.
         */
        private String getDebugResponseStr() {
            String responseStr = null;

            switch (mApiType) {
                case ISSUE:
                    responseStr = "{" +
                                  "    \"result_code\": 0," +
                                  "    \"pin\": \"P000000000000001\"," +
                                  "    \"issue_info\": \"hoge\"" +
                                  "}";
                    break;
                case CONSUME_AUTH:
                    responseStr = "{" +
                                  "    \"result_code\": 0," +
                                  "    \"session_id\": \"vnsf8rttrvu14ersqfr5h9a0qo\"," +
                                  "    \"consume_info\": \"hoge\"" +
                                  "}";
                    break;
                case CONSUME_COMMIT:
                    responseStr = "{" +
                                  "    \"result_code\": 0" +
                                  "}";
                    break;
                case COUNT:
                    responseStr = "{" +
                                  "    \"result_code\": 0," +
                                  "    \"consume_count\": 2," +
                                  "    \"consume_list\": [{" +
                                  "        \"consume_requester_info\": \"c1_info\"," +
                                  "        \"consume_date\": \"2016-04-13 12:45:10\"" +
                                  "    }, {" +
                                  "        \u201cconsume_requester_info\": \"c2_info\"," +
                                  "        \"consume_date\": \"2016-04-13 12:52:42\"" +
                                  "    }]" +
                                  "}";
                    break;
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String responseBodyStr) {
            // null means postHttps already reported the error, so the listener is not called a
            // second time.
            if (responseBodyStr == null) {
                return;
            }
            // A null result from ServerResponse.create is reported as
            // ERROR_RESPONSE_MALFORMED_JSON instead of being passed to onResponse.
            ServerResponse.Response res = ServerResponse.create(mApiType, responseBodyStr);

            if (mEventListener != null) {
                if (res != null) {
                    mEventListener.onResponse(res);
                } else {
                    mEventListener.onError(mApiType, ErrorType.RESPONSE, ERROR_RESPONSE_MALFORMED_JSON);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Reached both on timeout and on any outside cancel, so listeners get the same
            // onCancelled call either way. Stopping the timer ends its thread.
            mTimeoutDaemon.cancel();
            if (mEventListener != null) {
                mEventListener.onCancelled(mApiType);
            }
        }
    }
}
