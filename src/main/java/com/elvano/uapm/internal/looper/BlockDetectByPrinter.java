/*
 * Hooks the main looper's message logging so each dispatched message starts a LogMonitor watch and
 * each finished one removes it, bracketing every main-thread message.
 */
package com.elvano.uapm.internal.looper;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {
    public static void start() {
        // Setting a printer replaces any printer already on the main looper, which then calls
        // println once before and once after each message.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                if (x.startsWith(START)) //Dispatching一个消息就是代表开始分发消息了
                {
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
