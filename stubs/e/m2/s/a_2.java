/*
 * Stand-in for the Kotlin standard-library function type kotlin.jvm.functions.Function0 under its
 * obfuscated name e.m2.s.a_2: an interface that is that function type, so kotlin-stdlib calls it as is.
 */
package e.m2.s;

public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
}
