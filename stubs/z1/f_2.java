package z1;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: a holds the least Play services version the app needs.
 */
public final class f_2 {
    public static final int a = 12451000;
}
