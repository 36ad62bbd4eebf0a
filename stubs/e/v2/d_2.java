/*
 * Stand-in for the Kotlin standard-library class kotlin.text.CharsKt__CharJVMKt under its obfuscated
 * name e.v2.d_2: checkRadix, done by kotlin.text.CharsKt.
 */
package e.v2;

import kotlin.text.CharsKt;

/**
 * Only checkRadix, unlike Kotlin's class, which also defines isDigit and isWhitespace.
 */
public class d_2 {
    d_2() {
    }

    /** checkRadix */
    public static int a(int radix) {
        return CharsKt.checkRadix(radix);
    }
}
