/*
 * A WorkManager worker that asks the AmbientManager singleton to send a periodic update event each
 * time it runs.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model

import android.content.Context

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject.AmbientEventTriggerMethodEnum
import com.google.common.util.concurrent.ListenableFuture

/**
 * Makes a method call to the [AmbientManager] to process and send a periodic update event.
 */
class PeriodicUpdateWorker(appContext: Context, workerParams: WorkerParameters)
    : ListenableWorker(appContext, workerParams) {

    companion object {
        val TAG = PeriodicUpdateWorker::class.java.simpleName
    }

    override fun startWork(): ListenableFuture<Result> =
            CallbackToFutureAdapter.getFuture {
                // The call runs synchronously inside the resolver. Success is set as soon as it
                // returns, and an exception thrown here fails the future instead.
                AmbientManager.getInstance(applicationContext)
                        .sendUpdateEvent(true, AmbientEventTriggerMethodEnum.Periodic)
                it.set(Result.success())
            }
}
