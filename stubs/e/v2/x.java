/*
 * Stand-in for the Kotlin standard-library class kotlin.text.StringsKt__AppendableKt under its
 * obfuscated name e.v2.x: appendElement, done by kotlin.text.StringsKt.
 */
package e.v2;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Only appendElement, unlike Kotlin's class, which also defines appendLine.
 */
public class x {
    x() {
    }

    /** appendElement */
    public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform) {
        StringsKt.appendElement(appendable, element, transform);
    }
}
