/*
 * Streams a URL into a file under FileUtil.getRootDir() on an RxJava io thread and forwards
 * progress to an RxJava 1 Observer on the main thread. The RxJava 2 Observable does the transfer
 * and emits whole percentages, each only when it changes; the inner DisposableObserver turns its
 * onNext, onError and onComplete into the caller's onNext, onError and onCompleted. On an
 * IOException the partial file is removed and the error reaches the caller's onError.
 */
package com.nornenix.quping.manager;

import com.nornenix.quping.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import rx.Observer;

/**
 * Downloads a file to FileUtil.getRootDir() on an io thread, reporting the percentage done,
 * then completion or the error, on the main thread.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(final String url, final String fileName, final Observer<Integer> observer) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws IOException {
                File file = new File(FileUtil.getRootDir(), fileName);
                // Creates missing folders, including any named inside fileName such as
                // "apk/app.apk".
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 fails the download before the output file is
                    // opened.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    // getContentLength gives -1 when the server sends no length; then each chunk
                    // computes 0, so a single 0 is emitted and the next signal is completion.
                    long total = connection.getContentLength();
                    long done = 0;
                    int percent = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: with a total of 2,000,000 bytes and 1,234,567 done, the
                            // result is 61; multiplying before dividing keeps the percentage
                            // exact, and long arithmetic avoids overflow on large files.
                            int now = total > 0 ? (int) (done * 100 / total) : 0;
                            if (now != percent) {
                                percent = now;
                                emitter.onNext(percent);
                            }
                        }
                    }
                    emitter.onComplete();
                } catch (IOException e) {
                    // Removes the truncated file; rethrowing lets Observable.create route the
                    // error to onError.
                    file.delete();
                    throw e;
                } finally {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        observer.onNext(progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onCompleted();
                    }
                });
    }
}
