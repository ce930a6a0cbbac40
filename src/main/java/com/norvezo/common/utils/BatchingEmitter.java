package com.norvezo.common.utils;

import android.support.v4.f.j;

import io.reactivex.Observable;
import io.reactivex.c.f;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keep track of new values and hand them to the callback in batches, using a 2 second window.
 */
public final class BatchingEmitter<T> {

    /**
     * Each value is paired with a Long.
     */
    private final com.c.b.c_2<j<T, Long>> relay;
    private final AtomicInteger inFlightCount = new AtomicInteger();
    private final AtomicBoolean scheduled = new AtomicBoolean();

    public BatchingEmitter(BatchLoader<T> callback) {
        relay = com.c.b.c_2.a();
        scheduled.set(false);

        // Marks the end of each batch
        Observable<j<T, Long>> items = relay
                .a(2000L, TimeUnit.MILLISECONDS)
                .e(new f<j<T, Long>, j<T, Long>>() {
                    @Override public j<T, Long> apply(j<T, Long> tshirtMeta) {
                        // Clears the flag so the next value opens a new batch.
                        scheduled.set(false);
                        return tshirtMeta;
                    }
                });

        relay.e(new f<j<T, Long>, j<T, Long>>() {
            @Override public j<T, Long> apply(j<T, Long> tshirtMeta) {
                // Only the first value after the flag clears counts as a new batch. Later values
                // in the same 2000 ms window leave inFlightCount unchanged.
                if (!scheduled.get()) {
                    scheduled.set(true);
                    inFlightCount.incrementAndGet();
                }
                return tshirtMeta;
            }

        }).b(items)
                .d(new f<List<j<T, Long>>, io.reactivex.b_2>() {
                    @Override
                    public io.reactivex.b_2 apply(List<j<T, Long>> linksMetas) {
                        return callback.loadBatch(linksMetas);
                    }
                })
                .a(io.reactivex.h.a_2.b())
                .b(io.reactivex.h.a_2.b())
                .b(new io.reactivex.c.a_2() {
                    @Override
                    public final void a() {
                        // Balances the increment made when the batch opened.
                        inFlightCount.decrementAndGet();
                    }
                });
    }

    public final void emit(j<T, Long> pair) {
        relay.accept(pair);
    }

    public interface BatchLoader<T> {

        io.reactivex.b_2 loadBatch(List<j<T, Long>> id);
    }
}
