/*
 * Creates an empty marker file named "0_" plus the current millisecond time in
 * apminsight/crashCommand under the files directory from g.z(), but only while
 * com.apm.insight.runtime.a.y() is true. createOnce lets just the first call in the process try.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.crashcommand;

import com.apm.insight.g;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashCommandMarker {
    private static AtomicBoolean started=new AtomicBoolean(false);
    public static boolean createOnce(){
        // The check and set happen under one lock, and started stays true even when creation
        // fails, so later calls return false without retrying.
        synchronized (started) {
            if(started.get())return false;
            started.set(true);
        }
        return createCommandFile();
    }

    public static boolean createCommandFile(){
        if(!com.apm.insight.runtime.a.y()){
            return false;
        }
        try {
            File dir=new File(g.z().getFilesDir(),"apminsight/crashCommand");
            dir.mkdirs();
            String cmd="0"+"_"+System.currentTimeMillis();
            File cmdFile=new File(dir,cmd);
            cmdFile.createNewFile();
        }catch (Throwable e){
            return false;
        }
        return true;
    }
}
