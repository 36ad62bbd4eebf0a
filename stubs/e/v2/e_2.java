/*
 * Stand-in for the Kotlin standard-library class kotlin.text.CharsKt__CharKt under its obfuscated
 * name e.v2.e_2: the part class that the chars façade e.v2.c_2 extends. The façade calls none of its
 * members.
 */
package e.v2;

/**
 * Empty, unlike Kotlin's CharsKt__CharKt, which defines isSurrogate and more.
 */
public class e_2 {
    e_2() {
    }
}
