/*
 * Static facade over sequence helpers that cannot be instantiated. Each method passes its
 * arguments unchanged to u, s or q and returns that result, so all behaviour, including laziness
 * and exceptions, comes from those classes.
 */
package e.t2;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.BuilderInference;
import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequenceScope;
import org.jetbrains.annotations.NotNull;

public final class p extends u {
    private p() {}

    @NotNull
    public static <T> HashSet<T> K(@NotNull Sequence<? extends T> sequence) {
        return u.K(sequence);
    }

    @NotNull
    public static <T> List<T> L(@NotNull Sequence<? extends T> sequence) {
        return u.L(sequence);
    }

    /**
     * Both functions go to s.a; the seed supplies the first element and nextFunction receives an
     * element.
     */
    @NotNull
    public static <T> Sequence<T> a(@NotNull Function0<? extends T> seedFunction, @NotNull Function1<? super T, ? extends T> nextFunction) {
        return s.a(seedFunction, nextFunction);
    }

    @NotNull
    public static <T> Sequence<T> a(@NotNull Sequence<? extends T> sequence) {
        return s.a(sequence);
    }

    /**
     * Takes raw Sequence and Function1 types and adds mask and marker after the formatting
     * arguments; all nine arguments reach u.a unchanged.
     */
    public static String a(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return u.a(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    @NotNull
    public static <T> Sequence<T> b() {
        return s.b();
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Iterator<T> c(@BuilderInference @NotNull Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return q.c(block);
    }

    @NotNull
    public static <T> Iterable<T> g(@NotNull Sequence<? extends T> sequence) {
        return u.g(sequence);
    }

    @NotNull
    public static <T, R> Sequence<R> w(@NotNull Sequence<? extends T> sequence, @NotNull Function1<? super T, ? extends R> transform) {
        // Only forwards; u.w decides when transform is applied to elements.
        return u.w(sequence, transform);
    }
}
