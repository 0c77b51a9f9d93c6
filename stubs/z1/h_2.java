package z1;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: Play services is there but needs the user to repair it.
 */
public class h_2 extends Exception {
}
