package cn.pda.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Stand-in for the PDA vendor's scan thread (a device). ENGINE stands for the scan engine: each scan()
 * reads its next code and posts message 1001 with the code under "data".
 */
public class ScanThread extends Thread {

    public static final BlockingQueue<String> ENGINE = new LinkedBlockingQueue<>();

    private final Handler handler;
    private final Semaphore trigger = new Semaphore(0);

    public ScanThread(Handler handler) {
        this.handler = handler;
    }

    public void scan() {
        trigger.release();
    }

    public void close() {
        interrupt();
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                trigger.acquire();
                Message msg = handler.obtainMessage(1001);
                Bundle data = new Bundle();
                data.putString("data", ENGINE.take());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } catch (InterruptedException ignored) {
        }
    }
}
