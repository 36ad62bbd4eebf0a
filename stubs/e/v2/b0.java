/*
 * Stand-in for the Kotlin standard-library class kotlin.text.StringsKt__StringsKt under its
 * obfuscated name e.v2.b0: the functions that the strings façade e.v2.s hands on, each done by
 * kotlin.text.StringsKt. A $default form reads the mask as Kotlin's default-argument calls do: bit n
 * set means argument n (the receiver is 0) takes its default. The obfuscated names do not tell which
 * of the twin substring functions is meant; substringBefore is taken for both.
 */
package e.v2;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Hands on five functions, unlike Kotlin's class, which defines many more such as trim and lines.
 */
public class b0 {
    b0() {
    }

    /** indexOf(char, startIndex = 0, ignoreCase = false) */
    public static int a(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.indexOf(text, ch, (mask & 4) != 0 ? 0 : startIndex, (mask & 8) == 0 && ignoreCase);
    }

    /** split(vararg delimiters: Char, ignoreCase = false, limit = 0) */
    public static List a(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return StringsKt.split(text, delimiters, (mask & 4) == 0 && ignoreCase, (mask & 8) != 0 ? 0 : limit);
    }

    /** substringBefore(delimiter: Char, missingDelimiterValue) */
    public static String b(String text, char delimiter, String value) {
        return StringsKt.substringBefore(text, delimiter, value);
    }

    /** contains(char, ignoreCase = false) */
    public static boolean b(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.contains(text, ch, (mask & 4) == 0 && ignoreCase);
    }

    /** substringBefore(delimiter: String, missingDelimiterValue = this) */
    public static String e(String text, String delimiter, String value, int mask, Object marker) {
        return StringsKt.substringBefore(text, delimiter, (mask & 4) != 0 ? text : value);
    }
}
