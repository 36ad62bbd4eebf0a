/*
 * Keeps a cached dynamic secret and its expiry time current by polling on a timer. start
 * subscribes an interval whose ticks, handled on the Android main thread, call
 * refreshDynamicSecret. That method asks the server for a new secret only when the cached one is
 * empty or expired, and writes the reply back through AuditionCacheHelper. The instance and the
 * CompositeDisposable are static and created lazily by getInstance. stop disposes every running
 * timer and drops the composite, so getInstance has to run again before the next start.
 */
package com.zenvobex.audition.service;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.callback.StringCallback;
import android.text.TextUtils;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.model.DynamicDto;
import com.zenvobex.audition.util.AuditionCacheHelper;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.lib.core.util.log.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DynamicSecretManager {

    private static DynamicSecretManager instance = null;
    private static CompositeDisposable disposables = null;
    public static DynamicSecretManager getInstance() {
        if (instance == null) {
            instance = new DynamicSecretManager();
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return instance;
    }

    private DisposableObserver<Long> createObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                LogUtils.d("DynamicSecret=====>>>onNext()");
                refreshDynamicSecret();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("DynamicSecret=====>>>onError()");
                // A timer error stops every timer in the composite, not only this one.
                stop();
            }

            @Override
            public void onComplete() {
                LogUtils.d("DynamicSecret=====>>>onComplete()");
            }
        };
    }

    public void start() {
        // Emits after 1000 ms and then every 30000 ms; ticks are produced on the io scheduler and
        // handled on the main thread. Each call to start adds another independent timer to the
        // same composite.
        Observable<Long> observable = Observable.interval(1000, 30 * 1000, TimeUnit.MILLISECONDS)
                .doOnNext((Consumer<Long>) aLong -> {
                });
        DisposableObserver<Long> disposableObserver = createObserver();
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);

        disposables.add(disposableObserver);
    }

    private void refreshDynamicSecret() {
        // Refreshes when the secret is empty, when the stored expiry is 0 or negative, or when it
        // is at or before now. Example: an expiry 1,000 ms in the past triggers a request, while
        // an expiry ten minutes ahead returns without one. With ticks every 30 s, the first check
        // after expiry comes at most about 30 s later.
        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"))
                || AuditionCacheHelper.getLong2(InterviewApplication.getInstance(), "dynamic_secret_time") <= 0
                || AuditionCacheHelper.getLong2(InterviewApplication.getInstance(), "dynamic_secret_time") <= System.currentTimeMillis())//动态秘钥为空或已过期
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("expireForMinutes", 60);
            RequestUtils.enqueueRequest("", "", "", AppConstants.DYNAMIC_KEY_BIND_URL, params, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    if (response == null || TextUtils.isEmpty(response.body())) {
                        return;
                    }
                    LogUtils.d("expireForMinutes()");
                    DynamicDto dto = JsonUtils.fromJson(response.body(), DynamicDto.class);
                    if (dto == null || !dto.isSuccess()) {
                        return;
                    }

                    // An empty or unsuccessful reply returns before this point, so the old secret
                    // and expiry stay until a later tick.
                    AuditionCacheHelper.setString(InterviewApplication.getInstance(),
                            "dynamic_secret",
                            dto.getData().getDynamicSecret());

                    AuditionCacheHelper.setLong(InterviewApplication.getInstance(),
                            "dynamic_secret_time",
                            dto.getData().getExpireTimeMilliseconds());
                }

                @Override
                public void onError(Response<String> response) {
                     AuditionCacheHelper.resetDynamicSecret();
                }
            });

        }
    }

    public void stop() {
        if (disposables == null) {
            return;
        }
        // clear disposes and removes the timers, dispose then closes the composite, and nulling it
        // lets getInstance build a fresh one.
        disposables.clear();
        disposables.dispose();
        disposables = null;
        LogUtils.d("DynamicSecret");
    }

}
