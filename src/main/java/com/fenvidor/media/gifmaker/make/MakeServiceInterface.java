package com.fenvidor.media.gifmaker.make;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Binder API for the job queue. Each job is keyed by its path string.
 */
public interface MakeServiceInterface extends IInterface {

    public void resumeQueue();

    public void addWork(String uri, Bundle extra);

    public void removeWork(String uri);

    public void pauseWork(String uri);

    public void cancelWork(String uri);
}
