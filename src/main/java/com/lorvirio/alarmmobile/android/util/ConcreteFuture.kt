package com.lorvirio.alarmmobile.android.util

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * This is a one-shot future. The latch starts at 1, so only the first setValue or cancel releases
 * waiters.
 */
class ConcreteFuture<T> : Future<T> {

    @Volatile private var cancelled = false
    @Volatile var successful = false
        private set
    private val countDownLatch: CountDownLatch = CountDownLatch(1)
    @Volatile private var value: T? = null

    /**
     * Set the value associated with this ConcreteFuture.
     * @param value
     */
    fun setValue(value: T?) {
        this.value = value
        countDownLatch.countDown()
    }

    override fun isDone(): Boolean {
        return countDownLatch.count == 0L
    }

    /**
     * Blocking get
     * @return T?
     */
    override fun get(): T? {
        countDownLatch.await()
        // Success here means a non-null value, so a null set by setValue reads as failure.
        successful = value != null
        return value
    }

    /**
     * Blocking get with timeout
     * @return T?
     */
    override fun get(timeout: Long, unit: TimeUnit): T? {
        // Here success only means the latch opened before the timeout, even if the value is null.
        successful = countDownLatch.await(timeout, unit)

        return value
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        successful = false

        if (!isDone) {
            // Releasing the latch wakes blocked get calls, and they return whatever value is
            // stored.
            countDownLatch.countDown()
            cancelled = true
            return true
        }

        return false
    }

    /**
     * Whether or not the future computation was cancelled before completing.
     * @return Boolean wasCancelled
     */
    override fun isCancelled(): Boolean {
        return cancelled
    }
}
