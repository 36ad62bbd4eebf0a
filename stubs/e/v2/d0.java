/*
 * Stand-in for the Kotlin standard-library class kotlin.text.StringsKt___StringsKt under its
 * obfuscated name e.v2.d0: the part class that the strings façade e.v2.s extends. The façade calls
 * none of its members.
 */
package e.v2;

/**
 * Empty, unlike Kotlin's StringsKt___StringsKt, which defines operations such as filter and take.
 */
public class d0 {
    d0() {
    }
}
