/*
 * Process-wide singleton that asks ApiClient for the newest version and passes the answer to an
 * RxJava 1 Observer on the main thread: onNext then onCompleted on success, onError on failure.
 */
package com.nornenix.quping.manager;

import android.content.Context;

import com.nornenix.quping.bean.UpGradeInfo;
import com.nornenix.quping.network.ApiClient;
import com.nornenix.quping.network.ResponseCallback;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import rx.Observer;

/**
 * Asks the server for the newest version and hands it to the observer that was set last.
 */
public class UpgradeChecker {

    private static UpgradeChecker instance;
    private final Context context;
    /**
     * Read once at the start of each check, so a later setObserver does not redirect a request
     * already under way.
     */
    private Observer<UpGradeInfo> observer;

    private UpgradeChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpgradeChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeChecker(context);
        }
        return instance;
    }

    public void setObserver(Observer<UpGradeInfo> observer) {
        this.observer = observer;
    }

    public void check() {
        final Observer<UpGradeInfo> target = observer;
        // The Disposable goes into a fresh list that nothing keeps, so the request cannot be
        // cancelled from here.
        ApiClient.getInstance(context).getUpgradeInfo(new ArrayList<Disposable>(), new ResponseCallback<UpGradeInfo>() {
            @Override
            protected void onSuccess(UpGradeInfo info) {
                target.onNext(info);
                target.onCompleted();
            }

            @Override
            protected void onError(Throwable t, boolean isApiError) {
                target.onError(t);
            }
        });
    }
}
