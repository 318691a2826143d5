// Stand-in for the GDT ad SDK's error (com.qq.e.comm.util.AdError), handed to the ad listeners.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String)
