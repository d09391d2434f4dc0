/*
 * Binder interface for queue control by gif path; each method matches one transaction code in
 * MakeServiceStub.
 */
package com.fenvidor.media.gifmaker.make;

import android.os.Bundle;
import android.os.IInterface;

public interface MakeServiceInterface extends IInterface {

    public void resumeQueue();

    public void addWork(String gifPath, Bundle extra);

    public void removeWork(String gifPath);

    public void pauseWork(String gifPath);

    public void cancelWork(String gifPath);
}
