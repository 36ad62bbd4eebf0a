/*
 * Stand-in for the Kotlin standard-library type kotlin.sequences.Sequence under its obfuscated name
 * e.t2.m: an interface that is a kotlin-stdlib Sequence, so kotlin-stdlib takes it as is.
 */
package e.t2;

public interface m<T> extends kotlin.sequences.Sequence<T> {
}
