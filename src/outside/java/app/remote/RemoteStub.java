/*
 * Abstract Binder base for RemoteInterface, defining only a transaction code constant of 0.
 */
package app.remote;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteStub extends Binder implements RemoteInterface, IInterface
{

    public static final int NO_TRANSACTION = 0;

}
