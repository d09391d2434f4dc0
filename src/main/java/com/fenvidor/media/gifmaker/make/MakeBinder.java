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
    public void addWork(String uri, Bundle extra) {
        service.worker.addWork(uri, extra);
    }

    @Override
    public void removeWork(String uri) {
        service.worker.removeWork(uri);
    }

    @Override
    public void pauseWork(String uri) {
        service.worker.pauseWork(uri);
    }

    @Override
    public void cancelWork(String uri) {
        service.worker.cancelWork(uri);
    }
}
