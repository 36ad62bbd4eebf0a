/*
 * Stand-in for the Kotlin standard-library class kotlin.sequences.SequencesKt___SequencesKt under its
 * obfuscated name e.t2.u: the part class that the sequences façade e.t2.p extends, with the functions
 * it hands on, each done by kotlin.sequences.SequencesKt. The joinToString$default form reads the
 * mask as Kotlin's default-argument calls do: bit n set means argument n (the receiver is 0) takes
 * its default.
 */
package e.t2;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Hands on six functions, unlike Kotlin's SequencesKt___SequencesKt, which defines the whole
 * generated set of sequence operations such as filter.
 */
public class u {
    u() {
    }

    /** toHashSet */
    public static <T> HashSet<T> K(Sequence<? extends T> sequence) {
        return SequencesKt.toHashSet(sequence);
    }

    /** toList */
    public static <T> List<T> L(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }

    /** joinToString$default; declares the IOException that the façade e.t2.p passes on. */
    @SuppressWarnings("unchecked")
    public static String a(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return SequencesKt.joinToString(sequence, (mask & 2) != 0 ? ", " : separator, (mask & 4) != 0 ? "" : prefix,
                (mask & 8) != 0 ? "" : postfix, (mask & 16) != 0 ? -1 : limit, (mask & 32) != 0 ? "..." : truncated,
                (mask & 64) != 0 ? null : transform);
    }

    /** asIterable */
    public static <T> Iterable<T> g(Sequence<? extends T> sequence) {
        return SequencesKt.asIterable(sequence);
    }

    /** map */
    public static <T, R> Sequence<R> w(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKt.map(sequence, transform);
    }
}
