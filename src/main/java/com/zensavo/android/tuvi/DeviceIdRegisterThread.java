package com.zensavo.android.tuvi;

import android.content.SharedPreferences;

import com.zensavo.android.device.Device;

/**
 * First launch: makes the device id from the Android id (Device.getAndroidIdHash) and saves it
 * under the given preference key, where later launches, the settings and the registration
 * e-mail read it.
 */
final class DeviceIdRegisterThread extends Thread {
    private final SharedPreferences preferences;
    private final String key;

    DeviceIdRegisterThread(SplashActivity activity, SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public void run() {
        preferences.edit().putString(key, Device.getAndroidIdHash()).commit();
    }
}
