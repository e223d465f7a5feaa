// Stand-in for the host's hidden com.android.internal.telephony.ITelephony, for the compiler only:
// android-all 15's copy has no endCall(). It must be compiled but not packaged or loaded; at run
// time the host's own class is the one used.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall() throws android.os.RemoteException;
}
