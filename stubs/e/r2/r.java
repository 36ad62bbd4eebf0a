/*
 * Stand-in for the Kotlin standard-library class kotlin.ranges.RangesKt___RangesKt under its
 * obfuscated name e.r2.r: the functions that the ranges façade e.r2.o hands on, each done by
 * kotlin.ranges.RangesKt.
 */
package e.r2;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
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
    public static IntProgression a(IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    /** coerceAtMost */
    public static int b(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** downTo */
    public static IntProgression c(int from, int to) {
        return RangesKt.downTo(from, to);
    }

    /** until */
    public static IntRange d(int from, int to) {
        return RangesKt.until(from, to);
    }
}
