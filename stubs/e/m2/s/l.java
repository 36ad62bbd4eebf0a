/*
 * Stand-in for the Kotlin standard-library function type kotlin.jvm.functions.Function1 under its
 * obfuscated name e.m2.s.l: an interface that is that function type, so kotlin-stdlib calls it as is.
 */
package e.m2.s;

public interface l<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
