/*
 * Empties the apminsight/crashCommand folder under the files directory obtained from g.x(). Each
 * file name is split on underscores, and names whose first part is "0" (the form
 * CrashCommandMarker writes) go to handleCommand. Every entry is then deleted.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.crashcommand;

import com.apm.insight.g;

import java.io.File;

public class CrashCommandCleaner {
    public static void clearCrashCommands(){
        File file=new File(g.x().getFilesDir(), "apminsight/crashCommand");
        if(!file.exists()){
            return;
        }
        File[] list=file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if(list==null)return;
        for(File f:list){
            try {
                // A name like "0_12345" splits into ["0", "12345"]; a name without an underscore
                // gives one part, the whole name.
                String []parts=f.getName().split("_");
                if(parts[0].equals(String.valueOf(0))){
                    handleCommand(parts);
                }
                f.delete();
            }catch(Throwable e){
                com.apm.insight.b.a().c("NPTH_CATCH",e);
                try{
                    f.delete();
                }catch(Throwable e2){}
            }
        }
    }

    private static void handleCommand(String ...parts) {

    }
}
