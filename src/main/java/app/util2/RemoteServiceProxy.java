/*
 * Client-side base for calling a Binder interface identified by a descriptor. Subclasses build a
 * request with createRequestParcel and send it through one of the three transact helpers, each of
 * which recycles the request parcel.
 */
package app.util2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * One-way call with no reply. A RemoteException is rethrown unchecked, and data is recycled
     * either way.
     */
    protected final void transactOneway(int code, Parcel data) {
        try {
            binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Returns the reply, which the caller must recycle. A RuntimeException, including one that
     * readException rethrows from the remote side, recycles the reply before propagating. data is
     * recycled in every case.
     */
    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Same as transactAndRead, but the reply is only checked for a remote exception and then both
     * parcels are recycled.
     */
    protected final void transactAndRecycle(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        // The token must be written first so that the receiving stub's enforceInterface check
        // accepts the call.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
