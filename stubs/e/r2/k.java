/*
 * Stand-in for the Kotlin standard-library type kotlin.ranges.IntRange under its obfuscated name
 * e.r2.k: a progression (e.r2.i_2) wrapping a kotlin-stdlib IntRange.
 */
package e.r2;

import kotlin.ranges.IntRange;

public final class k extends i_2 {
    k(IntRange range) {
        super(range);
    }
}
