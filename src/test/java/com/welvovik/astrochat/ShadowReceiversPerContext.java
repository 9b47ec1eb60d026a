package com.welvovik.astrochat;

import android.content.BroadcastReceiver;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Iterator;
import java.util.List;

/**
 * Android keeps a receiver's registrations per context, so an activity and the Application can each register
 * and unregister the same receiver; Robolectric's unregister drops every registration of it. This keeps them
 * per context, as the app's screens and ApplicationClass expect.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowReceiversPerContext extends ShadowContextImpl {
    @RealObject
    private Context context;

    @Implementation
    @Override
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        List<ShadowApplication.Wrapper> receivers = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
        synchronized (receivers) {
            for (Iterator<ShadowApplication.Wrapper> it = receivers.iterator(); it.hasNext(); ) {
                ShadowApplication.Wrapper registered = it.next();
                if (registered.broadcastReceiver == receiver && registered.context == context) {
                    it.remove();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Receiver not registered: " + receiver);
    }
}
