/*
 * Defines a Binder IPC contract with three calls: parse an APK into a PackageInfo, render an APK's
 * icon as a Bitmap of a given size, and basicTypes, which takes primitives and a String and
 * returns nothing. Callers turn an IBinder into the interface through asInterface and get either
 * the in-process stub or a proxy. The proxy writes the interface token and the arguments into a
 * Parcel and transacts with a numeric code. The stub's onTransact checks the token, reads the
 * arguments back in the same order, calls the abstract implementation and writes the result. Both
 * sides use ParcelHelper to mark nullable Parcelable results with a presence int.
 */
package brirario;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface BriraRio extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    Bitmap loadApkIcon(String apkPath, int width, int height) throws RemoteException;

    PackageInfo parserApkFile(String apkPath, int flags) throws RemoteException;

    public abstract static class BriraRioStub extends Binder implements BriraRio {
        public BriraRioStub() {
            // Registering the descriptor lets queryLocalInterface on this same binder return this
            // object, which is how asInterface skips the proxy for in-process callers.
            this.attachInterface(this, "com.pelnotra.manager.IBriraRio");
        }

        public static BriraRio asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.pelnotra.manager.IBriraRio");
                // A local object registered under the descriptor is used directly, with no
                // marshalling; any other binder is wrapped in a proxy. The instanceof test also
                // rejects a local interface of an unrelated type.
                return (BriraRio)(localInterface != null && localInterface instanceof BriraRio? (BriraRio)localInterface:new BriraRioStub.BriraRioProxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range, IBinder.FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION, carry the token that the proxy writes with
            // writeInterfaceToken. System codes such as the descriptor query do not carry it, so
            // they skip enforceInterface, which throws SecurityException on a mismatch.
            if(code >= 1 && code <= 16777215) {
                data.enforceInterface("com.pelnotra.manager.IBriraRio");
            }

            Bitmap icon;
            // Codes must match the proxy: 1 is parserApkFile, 2 is loadApkIcon and 3 is
            // basicTypes. Each case reads the arguments in exactly the order the proxy wrote them.
            switch(code) {
                case 1:
                    PackageInfo info = this.parserApkFile(data.readString(), data.readInt());
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE. A null PackageInfo is
                    // sent as a single 0.
                    ParcelHelper.writeTyped(reply, info, 1);
                    return true;
                case 2:
                    icon = this.loadApkIcon(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    ParcelHelper.writeTyped(reply, icon, 1);
                    return true;
                case 3:
                    // The boolean arrives as an int, and any nonzero value reads as true, matching
                    // the 1 or 0 that the proxy writes.
                    this.basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION answers a descriptor query with the interface name
                // alone, with no exception header.
                case 1598968902:
                    reply.writeString("com.pelnotra.manager.IBriraRio");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * These overrides drop the throws clause, so implementations of the stub cannot throw
         * RemoteException as a checked exception.
         */
        @Override
        public abstract void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);

        @Override
        public abstract Bitmap loadApkIcon(String apkPath, int width, int height);

        @Override
        public abstract PackageInfo parserApkFile(String apkPath, int flags);

        public static class BriraRioProxy implements BriraRio {
            /**
             * Every call transacts on this binder, and asBinder hands it back.
             */
            public IBinder remote;

            public BriraRioProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken("com.pelnotra.manager.IBriraRio");
                    request.writeInt(anInt);
                    request.writeLong(aLong);
                    request.writeInt(aBoolean?1:0);
                    request.writeFloat(aFloat);
                    request.writeDouble(aDouble);
                    request.writeString(aString);
                    // Flags 0 make the call synchronous: transact returns only after the remote
                    // onTransact has filled reply.
                    this.remote.transact(3, request, reply, 0);
                    // Rethrows an exception written by the remote side. On success it consumes the
                    // no-exception header so that the result can be read next.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    request.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.pelnotra.manager.IBriraRio";
            }

            public Bitmap loadApkIcon(String apkPath, int width, int height) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bitmap result;
                try {
                    request.writeInterfaceToken("com.pelnotra.manager.IBriraRio");
                    request.writeString(apkPath);
                    request.writeInt(width);
                    request.writeInt(height);
                    this.remote.transact(2, request, reply, 0);
                    reply.readException();
                    // A leading 0 in the reply means the remote returned null, so result is null
                    // and nothing more is read.
                    result = (Bitmap) ParcelHelper.readTyped(reply, Bitmap.CREATOR);
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }

            public PackageInfo parserApkFile(String apkPath, int flags) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                PackageInfo result;
                try {
                    request.writeInterfaceToken("com.pelnotra.manager.IBriraRio");
                    request.writeString(apkPath);
                    request.writeInt(flags);
                    this.remote.transact(1, request, reply, 0);
                    reply.readException();
                    result = (PackageInfo) ParcelHelper.readTyped(reply, PackageInfo.CREATOR);
                } finally {
                    reply.recycle();
                    request.recycle();
                }

                return result;
            }
        }
    }

    /**
     * Writes a possibly null Parcelable as a presence int, followed, when the int is 1, by the
     * object's own parcel data. Reads and writes must be paired so that both sides agree on that
     * leading int.
     */
    public static class ParcelHelper {

        public static Object readTyped(Parcel parcel, Parcelable.Creator creator) {
            return readTypedObject(parcel, creator);
        }

        public static void writeTyped(Parcel parcel, Parcelable parcelable, int flags) {
            writeTypedObject(parcel, parcelable, flags);
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any nonzero marker reads the object. The creator must match the type that was
            // written, because it consumes the bytes without a type tag.
            return parcel.readInt() != 0?creator.createFromParcel(parcel):null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
            if(parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }

        }
    }
}
