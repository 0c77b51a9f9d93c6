package x2;

import android.content.Context;

import z1.g_2;
import z1.h_2;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: the security provider's installer, a(context), which
 * throws h_2 when Play services can be repaired and g_2 when it is missing. There is no Play
 * services here to install from, so it leaves the platform's provider in place.
 */
public final class a_2 {

    public static void a(Context context) throws g_2, h_2 {
    }
}
