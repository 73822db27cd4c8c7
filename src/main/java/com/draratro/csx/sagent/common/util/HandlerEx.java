/*
 * Handler whose postEx runs a Runnable on the handler's looper thread. It runs the Runnable inline
 * when the caller is already on that thread, and posts it otherwise. In blocking mode the caller
 * waits on a one-count latch that the wrapped Runnable releases when it finishes.
 */
package com.draratro.csx.sagent.common.util;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

/**
 * 拡張Handler
 * 
 */
public final class HandlerEx extends Handler {
    /**
     * 送信
     * 
     * @param isBlocked true:コールバックの実行が終わるまでブロックする　false:ブロックしない
     * @param runnable コールバック
     * @return メッセージがメッセージキューに追加された場合、またはその場で実行された場合にtrueが返ります。
     */
    public boolean postEx(boolean isBlocked, final Runnable runnable) {
        /**
         * 呼び出し元がHandlerのスレッドと異なる場合はHandler経由で実行し、同じ場合はその場で実行する
         * 
         */
        if (getLooper().getThread().getId() != Thread.currentThread().getId()) {
            if (isBlocked == true) {
                final CountDownLatch latch = new CountDownLatch(1);
                boolean isPost = super.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } finally {
                            // Counted down in finally so the waiting caller wakes even if the
                            // Runnable throws.
                            latch.countDown();
                        }

                    }
                });

                try {
                    // Waits only when the post was accepted; a rejected post would never release
                    // the latch and would hang the caller.
                    if (isPost) {
                        latch.await();
                    }
                } catch (InterruptedException e) {
                    // 割り込み状態を復元する
                    Thread.currentThread().interrupt();
                }
                // After an interrupt this can return true while the Runnable is still queued.
                return isPost;
            } else {
                // 送信だけする
                return super.post(runnable);
            }
        } else {
            // Running inline on the looper thread avoids a deadlock: blocking here would wait for
            // a message this same thread could never process.
            runnable.run();
            return true;
        }

    }
}
