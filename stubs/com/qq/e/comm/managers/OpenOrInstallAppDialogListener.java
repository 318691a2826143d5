// Stand-in for the GDT ad SDK's listener of the install-or-open dialog (see GDTAdSdk.kt); a Java SAM interface so
// that Kotlin callers pass a lambda.
package com.qq.e.comm.managers;

public interface OpenOrInstallAppDialogListener {
    void onResult(int which);
}
