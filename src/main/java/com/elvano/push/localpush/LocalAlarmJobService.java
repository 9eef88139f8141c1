/*
 * Runs as a scheduled job that re-arms alarms for every stored push entry and then schedules its
 * own next run. onStartJob hands the work to ThreadManager's alarm executor and returns true, so
 * the job stays open until finishJob calls jobFinished.
 */
package com.elvano.push.localpush;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;

import com.elvano.pushUtils.utils.LogUtils;

import java.util.List;

/**
 * Re-arms the stored alarms and schedules itself again.
 */

public class LocalAlarmJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        ThreadManager.getInstance().executeAlarm(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d("jobService start and thread is "+Thread.currentThread());
                    List<NotifyEntity> entities = DBManager.getInstance(getApplicationContext()).getAllEntities();
                    if (entities == null) {
                        LogUtils.d("jobService start but data is null");
                    } else {
                        LogUtils.d("jobService find datas's size is "+entities.size());
                        LocalAlarmManager.getInstance(LocalAlarmJobService.this).startAlarm(entities);
                    }
                    finishJob(params);
                } catch (Exception e) {
                    LocalUtils.printException("JobService error", e);
                }
            }
        });
        return true;
    }

    private void finishJob(JobParameters params) throws Exception{
        LogUtils.d("onStopJob");
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Reuses LocalReceiver.JOB_ID, so this schedule replaces any pending job under that id.
        // The window runs from 3,300,000 ms (55 minutes) to 3,600,000 ms (one hour), and
        // setPersisted keeps the job across reboots.
        JobInfo.Builder builder = new JobInfo.Builder(LocalReceiver.JOB_ID, new ComponentName(this.getApplicationContext(), LocalAlarmJobService.class));
        builder.setOverrideDeadline(3600000);
        builder.setMinimumLatency(3300000);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        jobScheduler.schedule(builder.build());
        // Passes false because the next run is already scheduled above, so no retry is asked for.
        jobFinished(params, false);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped early is not rescheduled by the system.
        return false;
    }
}
