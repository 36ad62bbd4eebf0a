/*
 * Stand-in for the Kotlin standard-library class kotlin.sequences.SequencesKt__SequenceBuilderKt under
 * its obfuscated name e.t2.q: iterator { }, done by kotlin.sequences.SequencesKt.iterator.
 */
package e.t2;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.SequencesKt;

/**
 * Only iterator, unlike Kotlin's class, which also defines sequence { }.
 */
public class q {
    q() {
    }

    /** iterator { } */
    public static <T> Iterator<T> c(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return SequencesKt.iterator(block);
    }
}
