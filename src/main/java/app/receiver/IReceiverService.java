/*
 * Binder interface with one remote call, process, which sends a Bundle and gets back an int.
 * Stub.asInterface returns the local implementation when the binder answers for this interface
 * token, and otherwise wraps it in Proxy. Proxy marshals the Bundle into a Parcel, sends
 * transaction code 1 and reads the int from the reply.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReceiverService extends IInterface {
   int process(Bundle bundle) throws RemoteException;

   abstract class Stub extends Binder implements IReceiverService {

      public static final int DEFAULT_CODE = 0;

      /**
       * binder must be non-null, since queryLocalInterface is called on it directly.
       */
      public static IReceiverService asInterface( IBinder binder ) {
         IInterface local = binder.queryLocalInterface( "com.facebook.ppml.receiver.IReceiverService" );
         return ( local == null || !(local instanceof IReceiverService) )
                 ? new Proxy( binder )
                 : ( IReceiverService )local;
      }

      private static final class Proxy implements IReceiverService {

         private IBinder remote;

         Proxy( IBinder remote ) {
            this.remote = remote;
         }

         @Override
         public final IBinder asBinder() {
            return this.remote;
         }

         @Override
         public final int process( Bundle bundle ) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken( "com.facebook.ppml.receiver.IReceiverService" );
               // The 1 marks that a Bundle follows, so the Bundle must be written right after it.
               data.writeInt( 1 );
               bundle.writeToParcel( data, 0 );
               if ( !this.remote.transact( 1, data, reply, 0 ) ) {
                  int defaultCode = Stub.DEFAULT_CODE;
               }
               // Rethrows an exception the remote side wrote into the reply; it must come before
               // readInt, because the reply holds the exception header first.
               reply.readException();
               result = reply.readInt();
            } finally {
               // Both parcels go back to the pool even when transact or readException throws.
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }
}
