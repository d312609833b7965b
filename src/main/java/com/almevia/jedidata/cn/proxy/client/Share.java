/*
 * Holds process-wide state for the log clients: a four-count latch that post waits on, and
 * DataParams set once. countDownLatch lowers the count. abortLatch nulls the latch, which makes
 * later countDownLatch calls do nothing and later await calls return at once.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.almevia.jedidata.cn.LocalLogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Share {
    private Share() {
    }

    /*-----以下为单例-----*/
    private static CountDownLatch LATCH = new CountDownLatch(4);

    protected static DataParams getDataParams() {
        return DATA_PARAMS;
    }

    /**
     * The first call that passes a non-null value wins; later values are ignored.
     */
    protected static void setDataParams(DataParams dataParams) {
        LocalLogUtils.doErrorLogger("data params locked");
        if (DATA_PARAMS == null){
            synchronized (Share.class){
                if (DATA_PARAMS == null){
                    DATA_PARAMS = dataParams;
                }
            }
        }
        LocalLogUtils.doLogger("data params unlocked");
    }

    /*-----以下为数据-----*/
    private static DataParams DATA_PARAMS;

    protected static void  abortLatch(){
        LocalLogUtils.doLogger("abort latch locked");
        if (LATCH != null){
            synchronized (Share.class){
                if (LATCH != null){
                    Share.LATCH = null;
                }
                LocalLogUtils.doLogger("aborted latch");
            }
        }
        LocalLogUtils.doLogger("abort latch unlocked");
    }

    public static void countDownLatch(){
        LocalLogUtils.doLogger("countDown locked");
        if (LATCH != null){
            synchronized (Share.class){
                if (LATCH != null){
                    LATCH.countDown();
                }
            }
        }
        LocalLogUtils.doLogger("countDown unlocked");
    }

    public static void await(int time, TimeUnit timeUnit){
        try{
            LocalLogUtils.doLogger("latch await");
            // With LATCH nulled this throws NullPointerException, which is caught along with
            // interruption, so await simply returns.
            LATCH.await(time, timeUnit);
        }catch (InterruptedException | NullPointerException e){
        }
        LocalLogUtils.doLogger("latch awaited");
    }
}
