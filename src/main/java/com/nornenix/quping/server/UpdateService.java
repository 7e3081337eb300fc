/*
 * Downloads the APK named by the start intent's "appURL" extra through DownloadManager and saves
 * it in FileUtil's root directory under the URL's last path segment. When the download completes,
 * it opens the package installer on that file. When it fails, it shows a short toast. Either way
 * it stops itself with the startId of the request that began it.
 */
package com.nornenix.quping.server;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.nornenix.quping.manager.DownloadManager;
import com.nornenix.quping.utils.FileUtil;
import com.nornenix.quping.utils.T;

import java.io.File;

import rx.Observer;

/**
 * Downloads the APK of extra "appURL" and opens the installer on it.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String appUrl = intent.getStringExtra("appURL");
        // The same name is used again in onCompleted to find the saved file under getRootDir().
        final String fileName = FileUtil.getDownloadFileName(appUrl);
        DownloadManager.getInstance().download(appUrl, fileName, new Observer<Integer>() {
            @Override
            public void onNext(Integer progress) {
            }

            @Override
            public void onCompleted() {
                // A Service has no task of its own, so the activity needs FLAG_ACTIVITY_NEW_TASK.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(new File(FileUtil.getRootDir(), fileName)), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                // stopSelf(startId) stops the service only if no later start request has arrived
                // since this one.
                stopSelf(startId);
            }

            @Override
            public void onError(Throwable e) {
                T.show(UpdateService.this, "下载失败", 500);
                stopSelf(startId);
            }
        });
        // If the process is killed, the system does not restart the service, so an interrupted
        // download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
