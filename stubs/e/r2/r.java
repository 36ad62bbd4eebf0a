/*
 * Stand-in for the Kotlin standard-library class kotlin.ranges.RangesKt___RangesKt under its
 * obfuscated name e.r2.r: the functions that the ranges façade e.r2.o hands on, each done by
 * kotlin.ranges.RangesKt.
 */
package e.r2;

import kotlin.ranges.RangesKt;

public class r {
    r() {
    }

    /** coerceAtLeast */
    public static int a(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    /** coerceIn */
    public static int a(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** step */
    public static i_2 a(i_2 progression, int step) {
        return new i_2(RangesKt.step(progression.progression, step));
    }

    /** coerceAtMost */
    public static int b(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** downTo */
    public static i_2 c(int from, int to) {
        return new i_2(RangesKt.downTo(from, to));
    }

    /** until */
    public static k d(int from, int to) {
        return new k(RangesKt.until(from, to));
    }
}
