/*
 * Holder class that cannot be instantiated, with double constants for e and pi and two static
 * methods that have empty bodies.
 */
package e.n2;

import kotlin.SinceKotlin;

public final class b_2 extends d_2 {
    public static final double a = 2.718281828459045;
    public static final double b = 3.141592653589793;

    private b_2() {}

    @SinceKotlin(version = "1.2")
    public static void a() {}

    @SinceKotlin(version = "1.2")
    public static void b() {}
}
