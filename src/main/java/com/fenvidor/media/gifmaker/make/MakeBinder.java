/*
 * Forwards each of the five calls unchanged to the service's MakeWorker. The worker's own
 * synchronized methods keep these binder calls from clashing with its running thread.
 */
package com.fenvidor.media.gifmaker.make;

import android.os.Bundle;

/**
 * The service's binder: passes the five calls on to its worker.
 */
public class MakeBinder extends MakeServiceStub {
    final MakeService service;

    public MakeBinder(MakeService service) {
        this.service = service;
    }

    @Override
    public void resumeQueue() {
        service.worker.resumeQueue();
    }

    @Override
    public void addWork(String gifPath, Bundle extra) {
        service.worker.addWork(gifPath, extra);
    }

    @Override
    public void removeWork(String gifPath) {
        service.worker.removeWork(gifPath);
    }

    @Override
    public void pauseWork(String gifPath) {
        service.worker.pauseWork(gifPath);
    }

    @Override
    public void cancelWork(String gifPath) {
        service.worker.cancelWork(gifPath);
    }
}
