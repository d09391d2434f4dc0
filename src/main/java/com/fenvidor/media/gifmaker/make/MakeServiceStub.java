/*
 * Binder stub that unpacks incoming transactions and calls the matching MakeServiceInterface
 * method, which subclasses implement. Codes 1 to 5 map to resumeQueue, addWork, removeWork,
 * pauseWork and cancelWork. Each checks the interface token first and replies with no exception.
 * Any other code goes to Binder's own handling.
 */
package com.fenvidor.media.gifmaker.make;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MakeServiceStub extends Binder implements MakeServiceInterface {

    public MakeServiceStub() {
        // Registers this object under the IMakeService descriptor, so queryLocalInterface with
        // that string returns it within the same process.
        attachInterface(this, "com.fenvidor.media.gifmaker.make.IMakeService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int transFlag) throws RemoteException {
        boolean handled = true;
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers with the descriptor so a caller can check which interface it reached.
                reply.writeString("com.fenvidor.media.gifmaker.make.IMakeService");
                handled = true;
                break;
            }
            case 1: {
                // enforceInterface throws SecurityException when the caller wrote a different
                // token at the start of the parcel.
                data.enforceInterface("com.fenvidor.media.gifmaker.make.IMakeService");
                this.resumeQueue();
                reply.writeNoException();
                handled = true;
                break;
            }
            case 2: {
                data.enforceInterface("com.fenvidor.media.gifmaker.make.IMakeService");
                String gifPath = data.readString();
                // Marker int: nonzero means a Bundle follows in the parcel, and zero means extra
                // is null. Callers must write the same layout.
                final int val = data.readInt();
                Bundle extra = null;
                if (val != 0) {
                   extra = Bundle.CREATOR.createFromParcel(data);
                }
                addWork(gifPath, extra);
                reply.writeNoException();
                handled = true;
                break;
            }
            case 3: {
                data.enforceInterface("com.fenvidor.media.gifmaker.make.IMakeService");
                this.removeWork(data.readString());
                reply.writeNoException();
                handled = true;
                break;
            }
            case 4: {
                data.enforceInterface("com.fenvidor.media.gifmaker.make.IMakeService");
                this.pauseWork(data.readString());
                reply.writeNoException();
                handled = true;
                break;
            }
            case 5: {
                data.enforceInterface("com.fenvidor.media.gifmaker.make.IMakeService");
                this.cancelWork(data.readString());
                reply.writeNoException();
                handled = true;
                break;
            }
            default:
                handled = super.onTransact(code, data, reply, transFlag);
                break;
        }       
        return handled;
    }
}
