/*
 * Stand-in for the Kotlin standard-library function type kotlin.jvm.functions.Function2 under its
 * obfuscated name e.m2.s.p: an interface that is that function type, so kotlin-stdlib calls it as is.
 */
package e.m2.s;

public interface p<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
