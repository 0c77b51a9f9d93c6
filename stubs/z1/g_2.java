package z1;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: Play services is not available.
 */
public class g_2 extends Exception {
}
