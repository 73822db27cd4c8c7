/*
 * getFcstRows and getWorldRows return a feed's cached lines and reach the network only when there
 * is no cache file, while refresh always fetches. A fetch that succeeds writes its lines to kyodo_
 * plus the feed name in the app's files directory. A failed fetch returns null and leaves the file
 * as it was. fetchAndCache and readCache are both static synchronized on this class, so within the
 * process a read never overlaps a write done by a fetch.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the forecast feed over HTTP and caches it. The feed's base URL is the string resource
 * "weather_feed_url"; the domestic rows are its "fcst.csv" and the world rows its "world.csv",
 * one row per line in UTF-8. The rows are cached in the app's files: a request reads the cache and
 * fetches only when there is none; {@link #refresh(Context)} fetches anew.
 */
public class KyodoWeatherConnectionImpl implements KyodoWeatherConnection {

    static final String FCST_FILE = "fcst.csv";

    static final String WORLD_FILE = "world.csv";

    private static final String CACHE_PREFIX = "kyodo_";

    /**
     * Used in milliseconds for both the connect timeout and the read timeout, so connecting and
     * each read can wait up to 10 seconds before the fetch fails.
     */
    private static final int HTTP_TIMEOUT = 10000;

    private static final Logger LOGGER = LoggerFactory.getLogger(KyodoWeatherConnectionImpl.class);

    @Override
    public List<String> getFcstRows(Context context) {
        return getRows(context, FCST_FILE);
    }

    @Override
    public List<String> getWorldRows(Context context) {
        return getRows(context, WORLD_FILE);
    }

    /**
     * Fetches both feeds and replaces the cached rows of each one fetched. Returns false when a
     * feed could not be fetched (its old rows are kept).
     */
    public boolean refresh(Context context) {
        // Both fetches run even if the first one fails, so the world cache can still be renewed
        // while the domestic feed is unreachable.
        boolean fcst = fetchAndCache(context, FCST_FILE) != null;
        boolean world = fetchAndCache(context, WORLD_FILE) != null;
        return fcst && world;
    }

    private static List<String> getRows(Context context, String name) {
        List<String> rows = readCache(context, name);
        // A cache file that exists but is empty gives an empty list, not null, so it is returned
        // without a fetch.
        if (rows == null) {
            rows = fetchAndCache(context, name);
        }
        return rows;
    }

    private static synchronized List<String> fetchAndCache(Context context, String name) {
        List<String> rows = fetch(context, name);
        if (rows != null) {
            writeCache(context, name, rows);
        }
        // The fetched rows are returned even when writing the cache failed, so the caller still
        // gets this fetch's data.
        return rows;
    }

    private static File cacheFile(Context context, String name) {
        // The prefix sets the cache apart from other files in the same directory; for example,
        // fcst.csv is stored as kyodo_fcst.csv.
        return new File(context.getFilesDir(), CACHE_PREFIX + name);
    }

    private static synchronized List<String> readCache(Context context, String name) {
        File file = cacheFile(context, name);
        if (!file.exists()) {
            return null;
        }
        try {
            // readLines closes the file stream, including when reading fails part way through.
            return readLines(new FileInputStream(file));
        } catch (IOException e) {
            LOGGER.warn("[KWCI] cache read failed: {}", e.getMessage());
            return null;
        }
    }

    private static void writeCache(Context context, String name, List<String> rows) {
        File file = cacheFile(context, name);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            for (String row : rows) {
                writer.write(row);
                writer.write('\n');
            }
        } catch (IOException e) {
            LOGGER.warn("[KWCI] cache write failed: {}", e.getMessage());
            // A partly written file is deleted so that the next getRows finds no cache and fetches
            // again, instead of serving truncated rows.
            file.delete();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    file.delete();
                }
            }
        }
    }

    private static List<String> fetch(Context context, String name) {
        // getIdentifier returns 0 when there is no string resource of that name, and the fetch
        // then gives null just like a network failure.
        int resId = context.getResources().getIdentifier("weather_feed_url", "string", context.getPackageName());
        if (resId == 0) {
            LOGGER.warn("[KWCI] no weather_feed_url");
            return null;
        }
        HttpURLConnection con = null;
        try {
            // The name is resolved relative to the base URL: a base path /feed/ gives
            // /feed/fcst.csv, while /feed without the trailing slash gives /fcst.csv.
            URL url = new URL(new URL(context.getString(resId)), name);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(HTTP_TIMEOUT);
            con.setReadTimeout(HTTP_TIMEOUT);
            con.setRequestMethod("GET");
            // Any final status other than 200 counts as a failure and gives null.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LOGGER.warn("[KWCI] {} answered {}", url, con.getResponseCode());
                return null;
            }
            return readLines(con.getInputStream());
        } catch (IOException e) {
            // An unreachable host, a timeout and a malformed base URL all end here with null,
            // since MalformedURLException is an IOException.
            LOGGER.warn("[KWCI] fetch of {} failed: {}", name, e.getMessage());
            return null;
        } finally {
            if (con != null) {
                // disconnect runs on every path, including the early returns above.
                con.disconnect();
            }
        }
    }

    private static List<String> readLines(InputStream in) throws IOException {
        // readLine splits on \n, \r or \r\n and drops the line ending; writeCache writes the lines
        // back with \n only.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            List<String> rows = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                rows.add(line);
            }
            return rows;
        } finally {
            reader.close();
        }
    }
}
