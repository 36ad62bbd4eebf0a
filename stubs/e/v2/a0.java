/*
 * Stand-in for the Kotlin standard-library class kotlin.text.StringsKt__StringsJVMKt under its
 * obfuscated name e.v2.a0: replace(Char, Char)$default, done by kotlin.text.StringsKt. The mask is
 * read as Kotlin's default-argument calls do: bit n set means argument n (the receiver is 0) takes
 * its default.
 */
package e.v2;

import kotlin.text.StringsKt;

/**
 * Only replace, unlike Kotlin's class, which defines many JVM text functions such as startsWith.
 */
public class a0 {
    a0() {
    }

    /** replace(oldChar, newChar, ignoreCase = false) */
    public static String a(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldChar, newChar, (mask & 8) == 0 && ignoreCase);
    }
}
