package com.welveno.ios.callscreen;

/**
 * Switches shared by the app's screens.
 */
public class Epic_const {

    // When true, RingtoneActivity sends an ad request to its adView1.
    public static boolean isActive_adMob = true;
}
