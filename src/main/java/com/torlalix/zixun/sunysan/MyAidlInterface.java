/*
 * Hand-written Binder interface with a single remote method, perform. Stub is the service side: it
 * registers itself under a descriptor string, then dispatches incoming transactions by code.
 * Subclasses supply perform.
 */
package com.torlalix.zixun.sunysan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MyAidlInterface extends IInterface{
    public void perform() throws RemoteException;

    public abstract  class Stub extends  Binder implements MyAidlInterface{
        public Stub(){
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, "com.torlalix.zixun.sunysan.IMyAidlInterface");
        }
        @Override
        public IBinder asBinder(){
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch(code){
                // Answers the standard descriptor query so clients can check which interface they
                // are bound to.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.torlalix.zixun.sunysan.IMyAidlInterface");
                    return true;
                case 1:
                    // Transaction code 1 maps to perform. The caller must write the same
                    // descriptor token first, or enforceInterface throws a SecurityException.
                    data.enforceInterface("com.torlalix.zixun.sunysan.IMyAidlInterface");
                    this.perform();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall to Binder's default handling, which returns false for them.
            return super.onTransact(code,data,reply,flags);
        }
    }
}
