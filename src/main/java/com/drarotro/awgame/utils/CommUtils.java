/*
 * Gathers app and device facts: channel ids from the manifest meta-data, package name and version
 * code, a stored random device id, and the Wi-Fi MAC, IMEI and Android ID, with null platform
 * answers turned into empty strings.
 */
package com.drarotro.awgame.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.drarotro.awgame.model.ChannelModel;

import java.util.UUID;

public class CommUtils {

    public static ChannelModel getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA).metaData;
            // Numeric meta-data values come back as Integer, so a uid of 1000 becomes "1000"; an
            // absent key gives null, which String.valueOf turns into the text "null".
            return new ChannelModel(String.valueOf(meta.get("uid")), String.valueOf(meta.get("suid")));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager cannot find this app's own package; both ids
            // are then empty.
            return new ChannelModel("", "");
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getCurrVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives 0 instead of an exception.
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        String deviceId = SharedPreferencesUtils.getString(context, "device_id");
        // The preference read defaults to empty, so empty means no id was stored yet; the first
        // call stores a random UUID and every later call returns that same one.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferencesUtils.setString(context, "device_id", deviceId);
        }
        return deviceId;
    }

    public static String getWifiMACAddress(Context context) {
        return orEmpty(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    public static String getIMEI(Context context) {
        // TelephonyManager.getDeviceId needs the phone-state permission; without it Android throws
        // SecurityException, which this method does not catch.
        return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Lets every getter above return "" instead of null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
