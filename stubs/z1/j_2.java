package z1;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: a is the availability checker's shared flag.
 */
public final class j_2 {
    public static final boolean a = true;
}
