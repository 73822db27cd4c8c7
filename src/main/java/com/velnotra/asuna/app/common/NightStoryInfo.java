package com.velnotra.asuna.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnotra.asuna.R;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 寝る前お話情報. The bedtime story told by the night talk: title, text and subtitles, read from
 * the SharedPreferences keys the pilot menu writes (R.string.preference_nighttalk_*), or else the
 * day's story from the list of stories on the night-story server.
 */
public class NightStoryInfo {

    public enum eNIGHT_STORY_LOAD_STATUS {
        STATUS_NON,         // 未読み込み
        STATUS_LOADING,     // 読み込み中
        STATUS_SET_OK,      // 読み込み完了
        STATUS_ERROR,       // 読み込み失敗
    }

    private static final int HTTP_TIMEOUT = 30 * 1000;

    private String _title;
    private String _text;
    /** Subtitles of the day's story: JP title, JP text, EN title, EN text. */
    private final String[] _daySubtitles = { "", "", "", "" };

    /** Rows of the story list fetched by loadHttpNightStoryData ("id,title,text[,4 subtitles]"); null until loaded. */
    public ArrayList<String> _debugStoryList = null;

    private volatile eNIGHT_STORY_LOAD_STATUS _status = eNIGHT_STORY_LOAD_STATUS.STATUS_NON;

    public NightStoryInfo() {
        this._title = "";
        this._text = "";
    }

    /** Sets up the story from the saved choice; without one, the day's story from the server's list. */
    public void setNightStoryData(Context context) {
        loadNightStoryData(context);
        if (this._title.equals("")) {
            loadHttpNightStoryData(context);
        }
    }

    /** Reads the saved story (title and text) again; without one they are empty. */
    public void loadNightStoryData(Context context) {
        SharedPreferences pref = getPreferences(context);
        this._title = pref.getString(context.getString(R.string.preference_nighttalk_title), "");
        this._text = pref.getString(context.getString(R.string.preference_nighttalk_text), "");
    }

    public void delete() {
        this._title = "";
        this._text = "";
        if (this._debugStoryList != null) {
            this._debugStoryList.clear();
            this._debugStoryList = null;
        }
    }

    public String title() {
        return this._title;
    }

    public String text() {
        return this._text;
    }

    /** Subtitle of the title: 0 = Japanese, otherwise English. */
    public String subtitleTitle(Context context, int languageType) {
        int key = (languageType == 0) ? R.string.preference_nighttalk_sub_title_jp : R.string.preference_nighttalk_sub_title_en;
        return getPreferences(context).getString(context.getString(key), _daySubtitles[(languageType == 0) ? 0 : 2]);
    }

    /** Subtitle of the text: 0 = Japanese, otherwise English. */
    public String subtitleText(Context context, int languageType) {
        int key = (languageType == 0) ? R.string.preference_nighttalk_sub_text_jp : R.string.preference_nighttalk_sub_text_en;
        return getPreferences(context).getString(context.getString(key), _daySubtitles[(languageType == 0) ? 1 : 3]);
    }

    public eNIGHT_STORY_LOAD_STATUS status() {
        return this._status;
    }

    /**
     * Fetches the story list in a background thread: a CSV text, one story per line, from the URL
     * in the string resource "night_story_url". status() is STATUS_LOADING meanwhile, then
     * STATUS_SET_OK with _debugStoryList filled, or STATUS_ERROR. Without a saved story, the
     * list's story for the day becomes the story.
     */
    public void loadHttpNightStoryData(Context context) {
        final Context appContext = context.getApplicationContext();
        this._status = eNIGHT_STORY_LOAD_STATUS.STATUS_LOADING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list = download(appContext);
                if (list != null) {
                    if (_title.equals("") && !list.isEmpty()) {
                        setDayStory(list.get(Common.getCurrentCalenderIntValue() % list.size()));
                    }
                    _debugStoryList = list;
                    _status = eNIGHT_STORY_LOAD_STATUS.STATUS_SET_OK;
                } else {
                    _status = eNIGHT_STORY_LOAD_STATUS.STATUS_ERROR;
                }
            }
        }).start();
    }

    /** Takes the row "id,title,text[,4 subtitles]" as the story. */
    private void setDayStory(String row) {
        CSVTokenizer csv = new CSVTokenizer(row);
        csv.nextToken();
        this._title = csv.nextToken();
        this._text = csv.nextToken();
        for (int i = 0; i < _daySubtitles.length && csv.hasMoreTokens(); i++) {
            _daySubtitles[i] = csv.nextToken();
        }
    }

    private static ArrayList<String> download(Context context) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(context.getString(R.string.night_story_url));
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(HTTP_TIMEOUT);
            con.setReadTimeout(HTTP_TIMEOUT);
            con.setRequestMethod("GET");
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ArrayList<String> list = new ArrayList<String>();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        list.add(line);
                    }
                }
            } finally {
                br.close();
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);
    }
}
