package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Gprinter SDK's service interface (called members only); the binder is local.
 */
public interface GpService {

    int getPrinterCommandType(int index) throws RemoteException;

    void queryPrinterStatus(int index, int timeout, int requestCode) throws RemoteException;

    int sendLabelCommand(int index, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        public static GpService asInterface(IBinder binder) {
            // A plain cast, where generated AIDL asInterface wraps remote binders in proxies.
            return (GpService) binder;
        }
    }
}
