/*
 * Stand-in for the Kotlin standard-library class kotlin.sequences.SequencesKt__SequencesKt under its
 * obfuscated name e.t2.s: generateSequence, constrainOnce and emptySequence, done by
 * kotlin.sequences.SequencesKt.
 */
package e.t2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

public class s {
    s() {
    }

    /** generateSequence(seedFunction, nextFunction) */
    public static <T> m<T> a(Function0<? extends T> seedFunction, Function1<? super T, ? extends T> nextFunction) {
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
