/*
 * Stand-in for the Kotlin standard-library class kotlin.sequences.SequencesKt__SequenceBuilderKt under
 * its obfuscated name e.t2.q: iterator { }, done by kotlin.sequences.SequencesKt.iterator, with the
 * block given the scope and continuation under their stand-in names (e.t2.o, e.g2.c_2).
 */
package e.t2;

import java.util.Iterator;

import e.g2.c_2;
import e.u1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;

public class q {
    q() {
    }

    /** iterator { } */
    public static <T> Iterator<T> c(Function2<? super o<? super T>, ? super c_2<? super u1>, ? extends Object> block) {
        return SequencesKt.<T>iterator((scope, continuation) -> block.invoke(new o<T>(scope), new c_2<u1>(continuation)));
    }
}
