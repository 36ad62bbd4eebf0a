/*
 * Stand-in for the Kotlin standard-library class kotlin.sequences.SequencesKt__SequencesKt under its
 * obfuscated name e.t2.s: generateSequence, constrainOnce and emptySequence, done by
 * kotlin.sequences.SequencesKt.
 */
package e.t2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Hands on three functions, unlike Kotlin's class, which also defines sequenceOf, flatten and
 * others.
 */
public class s {
    s() {
    }

    /** generateSequence(seedFunction, nextFunction) */
    public static <T> Sequence<T> a(Function0<? extends T> seedFunction, Function1<? super T, ? extends T> nextFunction) {
        return SequencesKt.generateSequence(seedFunction, nextFunction);
    }

    /** constrainOnce */
    public static <T> Sequence<T> a(Sequence<? extends T> sequence) {
        return SequencesKt.constrainOnce(sequence);
    }

    /** emptySequence */
    public static <T> Sequence<T> b() {
        return SequencesKt.emptySequence();
    }
}
