/*
 * Hands out EventBus's default instance, cached in a static field after the first call.
 */
package com.welvovik.astrochat.Utilities;

import org.greenrobot.eventbus.EventBus;

public class GlobalBus {



    private static EventBus mbus;
    public static EventBus getBus(){
        if(mbus ==null){
            mbus =EventBus.getDefault();
        }
        return mbus;



    }



}
