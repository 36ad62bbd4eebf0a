/*
 * Triggers an upload of AI module data on a fixed timer. start subscribes an interval observer and
 * keeps it in a static CompositeDisposable. Each tick, received on the main thread, calls
 * uploadData, which runs AiModuleUploader.uploadAll on a new background thread so the main thread
 * does not wait on it. stop disposes every timer and drops the composite.
 */
package com.zenvobex.audition.service;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import app.lib.core.util.log.LogUtils;

import java.util.concurrent.TimeUnit;

public class UploadDataManager {

    private static UploadDataManager instance = null;
    private static CompositeDisposable disposables = null;

    public static UploadDataManager getInstance() {
        if (instance == null) {
            instance = new UploadDataManager();
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return instance;
    }

    private static boolean uploading = false;

    private DisposableObserver<Long> createObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                LogUtils.d("DisposableObserver=====>>>onNext()");
                uploadData();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("DisposableObserver=====>>>onError()");
                // An error in one timer stops all of them, since stop disposes the whole
                // composite.
                stop();
            }

            @Override
            public void onComplete() {
                LogUtils.d("DisposableObserver=====>>>onComplete()");
            }
        };
    }

    /**
     * 延迟1秒后每10秒触发一次数据上传
     */
    public void start() {
        // Ticks are produced on the io scheduler and observed on the main thread; each call to
        // start adds another timer to the composite.
        Observable<Long> observable = Observable.interval(1000, 10 * 1000, TimeUnit.MILLISECONDS)
                .doOnNext(aLong -> {
                });
        DisposableObserver<Long> disposableObserver = createObserver();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);

        disposables.add(disposableObserver);
    }

    private void uploadData() {
        // Each tick starts its own thread, so every 10 s another thread calls uploadAll whether or
        // not the previous one has finished.
        new Thread(() -> {
            if (AiModuleUploader.getInstance() != null) {
                LogUtils.d("doUploadData()");
                AiModuleUploader.getInstance().uploadAll();
            }
        }).start();
    }

    /**
     * Same pattern as DynamicSecretManager.stop: after this, getInstance() must run again before
     * start(), since start uses disposables directly.
     */
    public void stop() {
        if (disposables == null) {
            return;
        }
        disposables.clear();
        disposables.dispose();
        uploading = false;
        disposables = null;
        LogUtils.d("ObservableUploadData");
    }
}
