/*
 * Abstract source of computation, IO and main-thread RxJava schedulers, which subclasses
 * implement.
 */
package com.beltebex.fifa.utils;

import io.reactivex.Scheduler;

public abstract class RxSchedulersAbs {
    public abstract Scheduler getComputationScheduler();
    public abstract Scheduler getIOScheduler();
    public abstract Scheduler getMainThreadScheduler();
}
