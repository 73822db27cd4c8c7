/*
 * Reads image sizes and decodes Bitmaps scaled down toward a requested size, from a file path, a
 * FileDescriptor, a resource id or an InputStream. The public overloads pass their source as
 * varargs to getMetrics or decodeBitmap. Both of those call switchFunc, which picks the
 * BitmapFactory decode method from the type of the first item. decodeBitmap decodes twice: first
 * for bounds only, then for pixels with an inSampleSize computed by calculateInSampleSize.
 */
package com.velnotra.asuna.app.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    // 4-1 decodeFileの分岐用
    private static Bitmap switchFunc(BitmapFactory.Options opt, Object... item) {
        Bitmap result = null;

        // Dispatches on the runtime type of item[0]. A Resources source also needs item[1] as its
        // Integer resource id. Any other type returns null without decoding.
        if (item[0] instanceof String) {
            result = BitmapFactory.decodeFile((String)item[0], opt);

        } else if (item[0] instanceof FileDescriptor) {
            result = BitmapFactory.decodeFileDescriptor((FileDescriptor)item[0], null, opt);

        } else if (item[0] instanceof Resources) {
            result = BitmapFactory.decodeResource((Resources)item[0], (Integer)item[1], opt);

        } else if (item[0] instanceof InputStream) {
            result = BitmapFactory.decodeStream((InputStream)item[0], null, opt);

        }

        return result;
    }

    // 4-2 decodeFileしない画像のサイズを取得
    public static int[] getBitmapMetrics(String filePath) {
        return getMetrics(filePath);
    }

    public static int[] getBitmapMetrics(FileDescriptor fdr) {
        return getMetrics(fdr);
    }

    public static int[] getBitmapMetrics(Resources res, int resId) {
        return getMetrics(res, resId);
    }

    public static int[] getBitmapMetrics(InputStream src) {
        return getMetrics(src);
    }

    // 4-3 デコードせずに画像のサイズを取得
    private static int[] getMetrics(Object... item) { // サイズのみ取得するベースのメソッド
        // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
        // allocating pixels. The result is {width, height}.
        int[] result = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();

        // デコード自体はせずに、サイズのみ取得
        options.inJustDecodeBounds = true;

        switchFunc(options, item);
        // スイッチ文の処理及び対象ファイルのメトリクス等を取得

        result[0] = options.outWidth;
        result[1] = options.outHeight;

        return result;
    }

    // 5 デコードしつつファイルサイズを圧縮するためのサンプルサイズを算出
    public static void calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int H = options.outHeight;
        final int W = options.outWidth;
        int sampleSize = 1;

        // Scales by the shorter side's ratio, rounded. Example: 4000x3000 toward 800x600 gives
        // round(3000/600) = 5. A result below 1 is possible, such as round(1000/3000) = 0, and
        // BitmapFactory treats such values as 1.
        if (H > reqHeight || W > reqWidth) {
            if (W > H) {
                sampleSize = Math.round((float)H / (float)reqHeight);

            } else {
                sampleSize = Math.round((float)W / (float)reqWidth);

            }

        }
        options.inSampleSize = sampleSize;

    }

    // 6-1 decodeFileする画像のBitmap自体を取得
    public static Bitmap decodeBitmapInSize(String filePath, int reqWidth, int reqHeight, Bitmap.Config decodeConfig) {
        return decodeBitmap(decodeConfig, reqWidth, reqHeight, filePath);
    }

    public static Bitmap decodeBitmapInSize(String filePath, int reqWidth, int reqHeight) {
        return decodeBitmap(null, reqWidth, reqHeight, filePath);
    }

    // 6-2 decodeFileする画像のBitmapを取得するメソッド
    public static Bitmap decodeBitmapInSize(FileDescriptor fdr, int reqWidth, int reqHeight, Bitmap.Config decodeConfig) {
        return decodeBitmap(decodeConfig, reqWidth, reqHeight, fdr);
    }

    public static Bitmap decodeBitmapInSize(FileDescriptor fdr, int reqWidth, int reqHeight) {
        return decodeBitmap(null, reqWidth, reqHeight, fdr);
    }

    // 6-3 decodeFileする画像のBitmapを取得するメソッド
    public static Bitmap decodeBitmapInSize(Resources res, int resId, int reqWidth, int reqHeight, Bitmap.Config decodeConfig) {
        return decodeBitmap(decodeConfig, reqWidth, reqHeight, res, resId);
    }

    public static Bitmap decodeBitmapInSize(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeBitmap(null, reqWidth, reqHeight, res, resId);
    }

    // 6-4 decodeFileする画像のBitmapを取得するメソッド
    public static Bitmap decodeBitmapInSize(InputStream src, int reqWidth, int reqHeight, Bitmap.Config decodeConfig) {
        return decodeBitmap(decodeConfig, reqWidth, reqHeight, src);
    }

    public static Bitmap decodeBitmapInSize(InputStream src, int reqWidth, int reqHeight) {
        return decodeBitmap(null, reqWidth, reqHeight, src);
    }

    // 7 デコードしつつファイルデコードのベースメソッド
    private static Bitmap decodeBitmap(Bitmap.Config decodeConfig, int reqWidth, int reqHeight, Object... item) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (decodeConfig != null) {
            options.inPreferredConfig = decodeConfig;

        }

        // デコード自体はせずに、サイズのみ取得
        options.inJustDecodeBounds = true;

        // A stream is consumed by the bounds pass, so it is marked first and reset afterwards for
        // the real decode. Streams without mark support are wrapped in a BufferedInputStream, and
        // writing the wrapper back into item makes both passes read it. The Integer.MAX_VALUE
        // limit keeps the mark valid however many bytes the first pass reads.
        if (item[0] instanceof InputStream) {
            InputStream in = (InputStream) item[0];
            if (!in.markSupported()) {
                in = new BufferedInputStream(in);
            }
            in.mark(Integer.MAX_VALUE);
            item[0] = in;
        }

        switchFunc(options, item);

        // If the stream cannot be rewound, the second pass would start mid-image, so the method
        // returns null instead.
        if (item[0] instanceof InputStream) {
            try {
                ((InputStream) item[0]).reset();
            } catch (IOException e) {
                return null;
            }
        }

        // The sample size comes from the bounds just read. Clearing inJustDecodeBounds then makes
        // the same options produce real pixels, using decodeConfig when one was given.
        calculateInSampleSize(options, reqWidth, reqHeight);

        // サンプルサイズを設定した上で、Bitmapのデコード自体を実行
        options.inJustDecodeBounds = false;

        return switchFunc(options, item);
    }

}
