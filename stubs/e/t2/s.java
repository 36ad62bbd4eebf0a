/*
 * Stand-in for the Kotlin standard-library class kotlin.sequences.SequencesKt__SequencesKt under its
 * obfuscated name e.t2.s: generateSequence, constrainOnce and emptySequence, done by
 * kotlin.sequences.SequencesKt.
 */
package e.t2;

import e.m2.s.a_2;
import e.m2.s.l;
import kotlin.sequences.SequencesKt;

public class s {
    s() {
    }

    /** generateSequence(seedFunction, nextFunction) */
    public static <T> m<T> a(a_2<? extends T> seedFunction, l<? super T, ? extends T> nextFunction) {
        return SequencesKt.generateSequence(seedFunction, nextFunction)::iterator;
    }

    /** constrainOnce */
    public static <T> m<T> a(m<? extends T> sequence) {
        return SequencesKt.<T>constrainOnce(sequence)::iterator;
    }

    /** emptySequence */
    public static <T> m<T> b() {
        return SequencesKt.<T>emptySequence()::iterator;
    }
}
