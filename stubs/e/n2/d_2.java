/*
 * Stand-in for the Kotlin standard-library class kotlin.math.MathKt__MathJVMKt under its obfuscated
 * name e.n2.d_2: the part class that the math façade e.n2.b_2 extends. The façade calls none of its
 * members; the constants it holds (E, PI) are those of kotlin.math.MathKt.
 */
package e.n2;

/**
 * Empty, unlike Kotlin's MathKt__MathJVMKt, which defines sin, sqrt and the like.
 */
public class d_2 {
    d_2() {
    }
}
