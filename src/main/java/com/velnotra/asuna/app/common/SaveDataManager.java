package com.velnotra.asuna.app.common;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * セーブデータ管理. Keeps the base save data (SaveInfo) and the purchased items (PurchaseInfo) as
 * JSON in two files of the app's private storage.
 */
public class SaveDataManager {
    private static final String FILE_BASE = "save_base.json";
    private static final String FILE_PURCHASE = "save_purchase.json";

    private final Gson mGson = new Gson();
    private PurchaseInfo mPurchaseInfo;

    public SaveDataManager() {
        this.mPurchaseInfo = new PurchaseInfo();
    }

    /**
     * 準備. Loads the purchased items; without a saved record the list is empty.
     */
    public void create(Context context) {
        PurchaseInfo info = read(context, FILE_PURCHASE, PurchaseInfo.class);
        this.mPurchaseInfo = (info != null) ? info : new PurchaseInfo();
    }

    /**
     * ベースデータ作成. When a save exists, its values replace those in si and false is returned.
     * Otherwise si (the defaults) is written as the new save and true is returned (first boot).
     */
    public boolean buildBaseSaveData(Context context, SaveInfo si) {
        SaveInfo saved = read(context, FILE_BASE, SaveInfo.class);
        if (saved != null) {
            si.copyFrom(saved);
            return false;
        }
        saveBaseData(context, si);
        return true;
    }

    /**
     * ベースデータ保存. Writes si and the purchased items.
     */
    public void saveBaseData(Context context, SaveInfo si) {
        write(context, FILE_BASE, mGson.toJson(si));
        write(context, FILE_PURCHASE, mGson.toJson(this.mPurchaseInfo));
    }

    /** 購入済みアイテム情報. Changes are kept by the next saveBaseData. */
    public PurchaseInfo getPurchasedItem() {
        return this.mPurchaseInfo;
    }

    private <T> T read(Context context, String fileName, Class<T> type) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), StandardCharsets.UTF_8));
            return mGson.fromJson(br, type);
        } catch (Exception e) {
            // An unreadable save is treated like a missing one.
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void write(Context context, String fileName, String json) {
        Writer writer = null;
        File tmp = new File(context.getFilesDir(), fileName + ".tmp");
        boolean written = false;
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            writer.write(json);
            writer.flush();
            out.getFD().sync();
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!written || !tmp.renameTo(new File(context.getFilesDir(), fileName))) {
            tmp.delete();
        }
    }
}
