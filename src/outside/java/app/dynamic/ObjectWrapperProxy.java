/*
 * Passes the given IBinder, the IObjectWrapper interface descriptor string and the value 2 to its
 * superclass constructor.
 */
package app.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.ads.sa;

public final class ObjectWrapperProxy extends sa implements ObjectWrapper {

    public ObjectWrapperProxy(IBinder ibinder) {
        super(ibinder, "com.google.android.gms.dynamic.IObjectWrapper", 2);
    }
}
