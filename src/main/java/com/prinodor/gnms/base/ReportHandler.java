/*
 * Runs a caller-supplied DoTaskByTime callback every 60 seconds on a java.util.Timer thread while
 * a non-empty data list is held, through one process-wide instance. startTimeReport installs a new
 * list and callback, and reStartTimeReport reschedules with the list already held. pauseTimer
 * cancels without touching the data, while stopTimer cancels and also empties the held list.
 */
package com.prinodor.gnms.base;

import com.prinodor.gnms.bean.HttpData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReportHandler {

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private DoTaskByTime doTask;
    private List<HttpData.DataBean> dataList;
    private static String TAG = "GNMSDK";
    /**
     * Used as both the first-run delay and the period in milliseconds, so the first callback fires
     * 60 s after scheduling.
     */
    private long delay = 60000;


    private static class InstanceImpl {
        private static final ReportHandler mInstance = new ReportHandler();
    }


    public interface DoTaskByTime {
        void onTime();
    }

    public static ReportHandler getInstance() {
        return ReportHandler.InstanceImpl.mInstance;
    }

    /**
     * 开启定时任务
     * @param dataList list of data
     * @param doTask Callback run onTime
     */
    public void startTimeReport(List<HttpData.DataBean> dataList, DoTaskByTime doTask) {
        this.doTask = doTask;
        // Runs before the new list is assigned, so it empties the previously held list; if the
        // caller passes that same list object again, it is emptied here and the timer does not
        // start.
        stopTimer();
        this.dataList = dataList;
        if (dataList != null && !dataList.isEmpty()) {
            startTimer();
            GNMSLog.i(TAG, "Timer start success");
        } else {
            GNMSLog.i(TAG, "data is null,Timer report start fail");
        }
    }

    /**
     * reStart Timer
     */
    public void reStartTimeReport() {
        // Cancels the old timer first so a restart never leaves two schedules running.
        pauseTimer();
        if (dataList != null && !dataList.isEmpty()) {
            startTimer();
            GNMSLog.i(TAG, "Timer restart success");
        } else {
            GNMSLog.i(TAG, "data is null,time Timer restart fail");
        }
    }

    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // A TimerTask cannot be scheduled twice and a cancelled Timer accepts no new tasks, which
        // is why pause and stop null both fields so that this method builds fresh ones.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread; an exception thrown here ends that
                    // thread and every later run.
                    doTask.onTime();
                }
            };
        }

        if (mTimer != null) {
            mTimer.schedule(mTimerTask, delay, delay);
        }
    }

    /**
     * cancel the Timer
     */
    public void pauseTimer() {
        GNMSLog.i(TAG, "Timer pause");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * clear the data and cancel the Timer
     */
    public void stopTimer() {
        // Clears the list object itself, so a caller still holding a reference to it also sees it
        // emptied.
        if (dataList != null) {
            dataList.clear();
        }
        GNMSLog.i(TAG, "Timer stop");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
