package com.zenvobex.audition.service;

import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;

import d.a.o0.b_2;
import d.a.r0.g_2;
import d.a.x;

import lib.core.common.util.log.LogUtils;

import java.util.concurrent.TimeUnit;

public class UploadDataManager {

    private static UploadDataManager instance = null;
    private static b_2 disposables = null;

    public static UploadDataManager getInstance() {
        if (instance == null) {
            instance = new UploadDataManager();
        }
        if (disposables == null) {
            disposables = new b_2();
        }
        return instance;
    }

    private static boolean uploading = false;

    private d.a.u0.e_2<Long> createObserver() {
        return new d.a.u0.e_2<Long>() {
            @Override
            public void onNext(Long aLong) {
                LogUtils.d("DisposableObserver=====>>>onNext()");
                doUploadData2();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("DisposableObserver=====>>>onError()");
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
    public void start6() {
        // Delays are 1000 ms and 10 * 1000 ms. Each value delivered to the observer starts one
        // upload.
        x<Long> observable = x.d(1000, 10 * 1000, TimeUnit.MILLISECONDS)
                .f((g_2<Long>) aLong -> {
                });
        d.a.u0.e_2<Long> disposableObserver = createObserver();
        observable
                .c(d.a.y0.a_2.b())
                .a(d.a.m0.e.a_2.a())
                .a(disposableObserver);

        disposables.c(disposableObserver);
    }

    private void doUploadData2() {
        // Each upload runs on a fresh thread, so nothing here keeps two uploadAll() calls from
        // running at the same time.
        new Thread(() -> {
            if (AiModuleUploader.getInstance() != null) {
                LogUtils.d("doUploadData()");
                AiModuleUploader.getInstance().uploadAll();
            }
        }).start();
    }

    /**
     * Same pattern as start: after this, getInstance() must run again before start6(), since
     * start6 uses disposables directly.
     */
    public void stop() {
        if (disposables == null) {
            return;
        }
        disposables.c();
        disposables.b();
        uploading = false;
        disposables = null;
        LogUtils.d("ObservableUploadData");
    }
}
