/*
 * Static string facade that cannot be instantiated. Each overload passes its arguments unchanged
 * to b0, a0 or x and returns that result. Overloads that end in mask and marker pass those two
 * values through untouched.
 */
package e.v2;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class s extends d0 {
    private s() {}

    public static int a(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return b0.a(text, ch, startIndex, ignoreCase, mask, marker);
    }

    /**
     * Declares IOException, unlike the other char overloads, and forwards to a0 instead of b0.
     */
    public static String a(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) throws IOException {
        return a0.a(text, oldChar, newChar, ignoreCase, mask, marker);
    }

    /**
     * Returns a raw List from b0.a; the element type is not stated here.
     */
    public static List a(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return b0.a(text, delimiters, ignoreCase, limit, mask, marker);
    }

    /**
     * Writes element to the appendable through x.a; transform may be null, and I/O errors from the
     * appendable propagate as IOException.
     */
    public static <T> void a(@NotNull Appendable appendable, T element,
            @Nullable Function1<? super T, ? extends CharSequence> transform) throws IOException {
        x.a(appendable, element, transform);
    }

    @NotNull
    public static String b(@NotNull String text, char delimiter, @NotNull String value) {
        return b0.b(text, delimiter, value);
    }

    /**
     * Same shape as the first overload but with no startIndex, and it returns b0.b's boolean.
     */
    public static boolean b(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
        return b0.b(text, ch, ignoreCase, mask, marker);
    }

    public static String e(String text, String delimiter, String value, int mask, Object marker) {
        return b0.e(text, delimiter, value, mask, marker);
    }
}
