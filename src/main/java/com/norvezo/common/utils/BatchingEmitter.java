/*
 * Groups values pushed through emit into batches and passes each batch to a BatchLoader, which
 * returns a Completable for the work. A PublishRelay feeds two paths: a debounced copy that fires
 * once the relay has been quiet for 2000 ms, and a main stream that is buffered until that
 * debounced signal, so each batch holds every pair emitted since the previous quiet gap. The
 * scheduled flag and inFlightCount are shared by both paths. The first pair of a batch raises the
 * flag and increments the count, and the debounced boundary clears the flag again.
 */
package com.norvezo.common.utils;

import android.support.v4.util.Pair;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keep track of new values and hand them to the callback in batches, using a 2 second window.
 */
public final class BatchingEmitter<T> {

    private final com.jakewharton.rxrelay2.PublishRelay<Pair<T, Long>> relay;
    private final AtomicInteger inFlightCount = new AtomicInteger();
    private final AtomicBoolean scheduled = new AtomicBoolean();

    public BatchingEmitter(BatchLoader<T> callback) {
        relay = com.jakewharton.rxrelay2.PublishRelay.create();
        scheduled.set(false);

        // Marks the end of each batch
        Observable<Pair<T, Long>> items = relay
                .debounce(2000L, TimeUnit.MILLISECONDS)
                .map(new Function<Pair<T, Long>, Pair<T, Long>>() {
                    @Override public Pair<T, Long> apply(Pair<T, Long> pair) {
                        // Clearing the flag at the batch boundary lets the next emitted pair count
                        // as the start of a new batch.
                        scheduled.set(false);
                        return pair;
                    }
                });

        relay.map(new Function<Pair<T, Long>, Pair<T, Long>>() {
            @Override public Pair<T, Long> apply(Pair<T, Long> pair) {
                if (!scheduled.get()) {
                    scheduled.set(true);
                    inFlightCount.incrementAndGet();
                }
                return pair;
            }

        }).buffer(items)
                .flatMapCompletable(new Function<List<Pair<T, Long>>, io.reactivex.Completable>() {
                    @Override
                    public io.reactivex.Completable apply(List<Pair<T, Long>> batch) {
                        return callback.loadBatch(batch);
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        inFlightCount.decrementAndGet();
                    }
                });
    }

    public final void emit(Pair<T, Long> pair) {
        relay.accept(pair);
    }

    public interface BatchLoader<T> {

        io.reactivex.Completable loadBatch(List<Pair<T, Long>> batch);
    }
}
