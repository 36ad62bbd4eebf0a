/*
 * Static facade that cannot be instantiated. Each method passes its int or progression arguments
 * unchanged to the same-named method of r and returns that result.
 */
package e.r2;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import org.jetbrains.annotations.NotNull;

public final class o extends r {
    private o() {}

    public static int a(int value, int minimumValue) {
        return r.a(value, minimumValue);
    }

    /**
     * Handles no bound ordering itself; whatever happens when minimumValue exceeds maximumValue is
     * decided by r.a.
     */
    public static int a(int value, int minimumValue, int maximumValue) {
        return r.a(value, minimumValue, maximumValue);
    }

    @NotNull
    public static IntProgression a(@NotNull IntProgression progression, int step) {
        return r.a(progression, step);
    }

    public static int b(int value, int maximumValue) {
        return r.b(value, maximumValue);
    }

    @NotNull
    public static IntProgression c(int from, int to) {
        return r.c(from, to);
    }

    @NotNull
    public static IntRange d(int from, int to) {
        return r.d(from, to);
    }
}
