// Stand-in for the Shumei SDK's ids collector, added by happlaylet/utils/DeviceFraudHelper; it collects nothing here.
package com.ishumei.smsdk_ids

class IdsCollector
