/*
 * Declares a cross-process contract for typed key-value reads and writes, a PublicObj header and
 * an installAPk request. The serving object extends AnalyticsLogger and implements the ten
 * methods. A client passes the IBinder it received to asInterface and gets that object back
 * directly when it lives in the same process, otherwise a Proxy. Proxy turns each method into a
 * blocking transaction with one fixed code. onTransact decodes that transaction, calls the
 * matching method and writes the result or exception into the reply.
 */
package app.saver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralriren.api.param.PublicObj;

/**
 * Binder interface of OProSaverService, the value store that secondary processes reach in the main
 * process. Hand-written stub (AnalyticsLogger) and proxy in the style of brirario.BriraRio; both
 * sides must agree on the transaction codes and the argument order.
 */
public interface AudioDownloadTask extends IInterface {

    /**
     * Every proxy call writes this as the interface token, and enforceInterface checks it on the
     * server. asInterface also looks the local object up under it, so both ends must use the same
     * value.
     */
    String DESCRIPTOR = "com.pelnotra.saver.IOProSaver";

    void putSharePInt(String key, int val) throws RemoteException;

    int getSharePInt(String key, int def) throws RemoteException;

    void putSharePLong(String key, long val) throws RemoteException;

    long getSharePLong(String key, long def) throws RemoteException;

    void putSharePString(String key, String val) throws RemoteException;

    String getSharePString(String key, String def) throws RemoteException;

    void putSharePBoolean(String key, boolean val) throws RemoteException;

    boolean getSharePBoolean(String key, boolean def) throws RemoteException;

    PublicObj getPublicHeader() throws RemoteException;

    void installAPk(String path) throws RemoteException;

    abstract class AnalyticsLogger extends Binder implements AudioDownloadTask {
        /**
         * The codes form the contiguous range 1 to 10, and onTransact relies on that. Anything
         * outside the range goes to Binder's default handling, and the switch's default branch can
         * only mean INSTALL_APK. A new method needs code 11 and a widened range check.
         */
        static final int PUT_INT = 1, GET_INT = 2, PUT_LONG = 3, GET_LONG = 4, PUT_STRING = 5,
                GET_STRING = 6, PUT_BOOLEAN = 7, GET_BOOLEAN = 8, GET_PUBLIC_HEADER = 9, INSTALL_APK = 10;

        public AnalyticsLogger() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
            // returns it; this is how asInterface skips the proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AudioDownloadTask asInterface(IBinder binder) {
            // A null binder gives null rather than a Proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the real implementation is returned and calls run directly
            // without parceling; any other binder is wrapped in a Proxy that transacts on it.
            if (local instanceof AudioDownloadTask) {
                return (AudioDownloadTask) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered with the descriptor before the range check, since INTERFACE_TRANSACTION
            // lies outside 1 to 10.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < PUT_INT || code > INSTALL_APK) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the caller's token differs from DESCRIPTOR, so a
            // mismatched client fails before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case PUT_INT:
                    // Arguments are read in the proxy's write order, key first, then value or
                    // default. writeNoException always comes before any result because the proxy's
                    // readException consumes that header before reading the value.
                    putSharePInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    break;
                case GET_INT:
                    int i = getSharePInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(i);
                    break;
                case PUT_LONG:
                    putSharePLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    break;
                case GET_LONG:
                    long l = getSharePLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(l);
                    break;
                case PUT_STRING:
                    putSharePString(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case GET_STRING:
                    String s = getSharePString(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(s);
                    break;
                case PUT_BOOLEAN:
                    // Booleans arrive as ints, and any non-zero value counts as true, matching the
                    // proxy's 1 or 0.
                    putSharePBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case GET_BOOLEAN:
                    boolean b = getSharePBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(b ? 1 : 0);
                    break;
                case GET_PUBLIC_HEADER:
                    PublicObj header = getPublicHeader();
                    reply.writeNoException();
                    // The proxy reads this back with BriraRio.ParcelHelper.readTyped and
                    // PublicObj.CREATOR, so the write and read helpers must stay paired.
                    brirario.BriraRio.ParcelHelper.writeTyped(reply, header, 1);
                    break;
                // Reached only with INSTALL_APK, because the range check above already sent every
                // other code to super.
                default:
                    installAPk(data.readString());
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        public static class Proxy implements AudioDownloadTask {
            /**
             * The binder every call transacts on; asBinder returns it so the proxy can be handed
             * on to other code.
             */
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token and the arguments, makes the blocking call and hands back the
             * reply with the remote exception already rethrown; the caller recycles it.
             */
            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written by runtime type: Integer as int, Long as long, Boolean
                    // as int 1 or 0, and anything else, including a null key, as a string. An
                    // argument of any other type falls into the String cast and throws.
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            request.writeInt((Integer) arg);
                        } else if (arg instanceof Long) {
                            request.writeLong((Long) arg);
                        } else if (arg instanceof Boolean) {
                            request.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            request.writeString((String) arg);
                        }
                    }
                    // Flags 0 makes a two-way call, so the thread blocks until the server's
                    // onTransact returns, even for put methods whose reply carries no value.
                    remote.transact(code, request, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here because the caller never receives it.
                    // On success the caller owns the reply, while the request is always recycled
                    // in finally.
                    reply.recycle();
                    throw e;
                } finally {
                    request.recycle();
                }
            }

            @Override
            public void putSharePInt(String key, int val) throws RemoteException {
                // Put calls read nothing back, so the reply is recycled at once; a RemoteException
                // still reaches the caller.
                call(PUT_INT, key, val).recycle();
            }

            @Override
            public int getSharePInt(String key, int def) throws RemoteException {
                // Each getter reads its result from the reply and then recycles the reply in
                // finally, even if the read throws.
                Parcel reply = call(GET_INT, key, def);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void putSharePLong(String key, long val) throws RemoteException {
                call(PUT_LONG, key, val).recycle();
            }

            @Override
            public long getSharePLong(String key, long def) throws RemoteException {
                Parcel reply = call(GET_LONG, key, def);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void putSharePString(String key, String val) throws RemoteException {
                call(PUT_STRING, key, val).recycle();
            }

            @Override
            public String getSharePString(String key, String def) throws RemoteException {
                Parcel reply = call(GET_STRING, key, def);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void putSharePBoolean(String key, boolean val) throws RemoteException {
                call(PUT_BOOLEAN, key, val).recycle();
            }

            @Override
            public boolean getSharePBoolean(String key, boolean def) throws RemoteException {
                Parcel reply = call(GET_BOOLEAN, key, def);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public PublicObj getPublicHeader() throws RemoteException {
                // Takes no arguments, so only the interface token is written.
                Parcel reply = call(GET_PUBLIC_HEADER);
                try {
                    return (PublicObj) brirario.BriraRio.ParcelHelper.readTyped(reply, PublicObj.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void installAPk(String path) throws RemoteException {
                call(INSTALL_APK, path).recycle();
            }
        }
    }
}
