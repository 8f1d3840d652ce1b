/*
 * Reads the device facts that GameApp offers the engine against values planted in Robolectric's
 * shadows: CPU info, free memory, the active network's type name, the Wi-Fi MAC address, the
 * screen resolution and the channel id. It then sends a sticky battery broadcast and checks that
 * the engine is told the level as a percentage, and that shake() vibrates.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameAppDeviceTest {

    @Test
    public void deviceFactsBatteryAndShakeForTheEngine() throws Exception {
        GameApp game = GameHost.started();
        GameHost.recordEngine();

        assertFalse(game.getCpuInfo()[0].isEmpty());
        assertTrue(game.getCurFreeMemSize() >= 1);
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow-built NetworkInfo has no type name, and getCurNetWorkType answers that name,
        // so it is written in by reflection.
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals("WIFI", game.getCurNetWorkType());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("02:00:00:aa:bb:cc", game.getMacAddress());
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, game.getScreenResolution());
        assertEquals("1", game.getChannelId());

        // Level 3 of scale 5 is 3 * 100 / 5 = 60, the percentage passed to onBatteryPowerChange
        // once the receiver runs on the idled main looper.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameHost.engine().contains("onBatteryPowerChange(60)"));

        GameApp.shake();
        // getMilliseconds reports the duration of the last vibrate call, so shake asks for 1000
        // ms.
        assertEquals(1000, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
