// Stand-in for the WeChat face-pay SDK's callback (com.tencent.wxpayface, not served here): gets
// each reply as a map (return_code, return_msg and the call's own keys), on the main thread.
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public abstract class IWxPayfaceCallback {
    public abstract void response(Map info) throws RemoteException;
}
