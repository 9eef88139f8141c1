/*
 * Keeps the speech recording folders in order and supplies paths and names for new recordings.
 * init sets up a single shared instance. If write permission is granted and storage is mounted, it
 * uses external storage, otherwise the app's private files folder. It then creates the pcm and wav
 * subfolders, deletes files older than two days and trims each folder to its newest ten files.
 * getFileName and the default branch of getDirectory read the activity stored by init. The
 * directory getters prefer a configured local path over these defaults, so init's cleanup and the
 * returned paths can point to different folders.
 */
package com.elvano.h5sdklib.speech;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.elvano.h5sdklib.speech.util.PermissionUtils;
import com.elvano.h5sdklib.utils.BitmapUpload;
import com.elvano.h5sdklib.utils.H5SDKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理路径下的文件，删除过期的录音
 * 默认是 File>/im/speech/pcm|wav/  |  /data/data/包名/files/speech/pcm|wav/
 */
public class FileManager {
    private static FileManager instance = null;
    /**
     * Set by init and read by getFileName and by getDirectory's default branch; it is null until
     * init runs.
     */
    private Activity activity = null;
    /**
     * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which fits in an int before it
     * widens to long.
     */
    private static final long TWO_DAY = 1000 * 60 * 60 * 24 * 2;// 两天
    private static final int COUNT_PCM = 10;//保留的原始文件数量
    private static final int COUNT_WAV = 10;//保留的转换文件数量

    private FileManager() {
    }

    public static FileManager getInstance() {
        if (null == instance) {
            instance = new FileManager();
        }
        return instance;
    }

    public void init(Activity context) {
        activity = context;
        H5SDKLog.d("FileManager:init|check file");
        // This is the same condition as getDirectory's default branch, so both choose the same
        // base folder when no local path is configured.
        if (PermissionUtils.checkWriteExternalStorage(activity) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            initDirect(Environment.getExternalStorageDirectory() + "/im/speech/pcm");
            initDirect(Environment.getExternalStorageDirectory() + "/im/speech/wav");
            // Age pruning runs before count trimming, so the ten-file cap only counts files that
            // survived the two-day cut.
            DeleteFileTwoDayAgo(Environment.getExternalStorageDirectory() + "/im/speech/pcm");
            DeleteFileTwoDayAgo(Environment.getExternalStorageDirectory() + "/im/speech/wav");
            initFiles(Environment.getExternalStorageDirectory() + "/im/speech/pcm", COUNT_PCM);
            initFiles(Environment.getExternalStorageDirectory() + "/im/speech/wav", COUNT_WAV);
        } else {
            initDirect(activity.getFilesDir().getAbsolutePath() + "/speech/pcm");
            initDirect(activity.getFilesDir().getAbsolutePath() + "/speech/wav");
            DeleteFileTwoDayAgo(activity.getFilesDir().getAbsolutePath() + "/speech/pcm");
            DeleteFileTwoDayAgo(activity.getFilesDir().getAbsolutePath() + "/speech/wav");
            initFiles(activity.getFilesDir().getAbsolutePath() + "/speech/pcm", COUNT_PCM);
            initFiles(activity.getFilesDir().getAbsolutePath() + "/speech/wav", COUNT_WAV);
        }
        H5SDKLog.d("FileManager:init|check complete");
    }

    //初始化文件夹
    private void initDirect(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 检验文件夹下的文件，删除两天前的文件
     *
     * @param path
     */
    private void DeleteFileTwoDayAgo(String path) {
        // A missing path or a plain file is skipped without any log.
        if (new File(path).isDirectory()) {
            File files[] = new File(path).listFiles();
            H5SDKLog.d("FileManager:DeleteFileTwoDayAgo|check direct:" + path);
            for (int i = 0; i < files.length; i++) {
                // Age is measured from last modification; because the test is strictly greater, a
                // file exactly two days old is kept.
                if (System.currentTimeMillis() - files[i].lastModified() > TWO_DAY) {
                    H5SDKLog.d("FileManager:DeleteFileTwoDayAgo|超过两天的文件删除:" + files[i].getAbsolutePath());
                    files[i].delete();
                }
            }
        }
    }

    //初始化文件，保留最近的 count
    private void initFiles(String path, int count) {
        if (new File(path).isDirectory()) {
            File files[] = new File(path).listFiles();
            H5SDKLog.d("FileManager:initFiles|check direct:" + path);
            // Nothing is sorted or deleted while the folder holds count files or fewer.
            if (files.length > count) {
                List<File> list = new ArrayList<>();
                File temp = null;
                // Builds the list newest-first. Each pass seeds temp with the first file not yet
                // taken, then swaps in any untaken file with a later modification time. Ties keep
                // the earlier array entry. With times 5, 9, 7 the list becomes 9, 7, 5.
                for (int i = 0; i < files.length; i++) {
                    for (int j = 0; j < files.length; j++) {
                        if (!list.contains(files[j])) {
                            temp = files[j];
                            break;
                        }
                    }
                    for (int j = 0; j < files.length; j++) {
                        if (files[j].lastModified() - temp.lastModified() > 0 && !list.contains(files[j])) {
                            temp = files[j];
                        }
                    }
                    list.add(temp);
                }
                // Entries from index count onward are the oldest; with 13 files and count 10, the
                // three oldest are deleted.
                for (int i = count; i < list.size(); i++) {
                    H5SDKLog.d("FileManager:initFiles|delete：" + list.get(i).getName());
                    list.get(i).delete();
                }
            }
        }
    }

    public String getPcmDirectory() {
        return getDirectory() + "/pcm";
    }

    public String getAmrDirectory() {
        return getDirectory() + "/wav";
    }


    private String getDirectory() {
        String localPath = SpeechConfig.getInstance().getmLocalPath();
        // A non-empty configured path is returned without the /im/speech or /speech suffix, so the
        // pcm and wav folders sit directly under it.
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        }

        File directory = null;
        if (PermissionUtils.checkWriteExternalStorage(activity) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = new File(Environment.getExternalStorageDirectory() + "/im/speech");
        } else {
            directory = new File(activity.getFilesDir().getAbsolutePath() + "/speech");
        }
        return directory.getAbsolutePath();
    }

    // 用当前时间给取得的音频文件命名
    public String getFileName() {
        // Seconds since the epoch, cast to int, followed by the device cookie; two recordings made
        // on one device in the same second get the same name.
        return (int) (System.currentTimeMillis() / 1000) + BitmapUpload.getDeviceCookie(activity);
    }

}
