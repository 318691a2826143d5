/*
 * Checks that the permission helper asks for its permissions, runs its callback only once the user
 * has answered, and starts the device SDK at that point. The answer is fed back by hand through
 * onRequestPermissionsResult with every permission denied. The callback and the SDK start must
 * therefore not depend on a grant.
 */
package com.pelrizo.happlaylet.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {

    @Test
    fun permissionRequestEndsInItsCallbackAndStartsTheDeviceSdk() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set only by the callback, so it shows whether the answer has arrived.
        var done = false
        PermissionHelper.checkPermissions(activity) { done = true }

        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertFalse(done)
        // the device SDK keeps its id for the install; an earlier test's start leaves its id in memory
        val install = activity.getSharedPreferences("smsdk", Context.MODE_PRIVATE)
        // No device id is kept yet, so the one found after the answer comes from this start.
        assertFalse(install.contains("device_id"))
        // Every requested permission is answered as denied.
        val answers = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers)

        assertTrue(done)
        // The id kept in the preferences must match the one the helper reports.
        assertEquals(install.getString("device_id", null), DeviceFraudHelper.getEncodedDeviceId())
    }
}
