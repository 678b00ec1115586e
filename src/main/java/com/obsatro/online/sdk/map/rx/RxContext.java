package com.obsatro.online.sdk.map.rx;

import io.reactivex.Scheduler;

/**
 * The schedulers a background request runs on and delivers its result on.
 */
public interface RxContext {

    /**
     * Fits RxJava's subscribeOn; getResultScheduler fits observeOn for delivering the results.
     */
    Scheduler getWorkingScheduler();

    Scheduler getResultScheduler();
}
