package z1;

/**
 * Stand-in for a Play services class (not rebuilt) under the name the KITKAT-only Play services
 * check in SplashActivity calls: u(code) names a Play services status code.
 */
public final class b_2 {

    public static String u(int code) {
        return code == 0 ? "SUCCESS" : "Google Play services error " + code;
    }
}
