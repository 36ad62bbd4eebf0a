package e.t2;

import e.u1;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.BuilderInference;
import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;

/**
 * Not instantiable. Every method returns what u, s or q returns for the same arguments, passed on
 * unchanged.
 */
public final class p extends u {
    private p() {}

    @NotNull
    public static <T> HashSet<T> K(@NotNull m<? extends T> sequence) {
        return u.K(sequence);
    }

    @NotNull
    public static <T> List<T> L(@NotNull m<? extends T> sequence) {
        return u.L(sequence);
    }

    @NotNull
    public static <T> m<T> a(@NotNull Function0<? extends T> seedFunction, @NotNull Function1<? super T, ? extends T> nextFunction) {
        return s.a(seedFunction, nextFunction);
    }

    @NotNull
    public static <T> m<T> a(@NotNull m<? extends T> sequence) {
        return s.a(sequence);
    }

    /**
     * All nine arguments, mask and marker included, reach u.a untouched, and any IOException it
     * throws passes to the caller.
     */
    public static String a(m sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return u.a(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    @NotNull
    public static <T> m<T> b() {
        return s.b();
    }

    @SinceKotlin(version = "1.3")
    @NotNull
    public static <T> Iterator<T> c(@BuilderInference @NotNull Function2<? super o<? super T>, ? super e.g2.c_2<? super u1>, ? extends Object> block) {
        return q.c(block);
    }

    @NotNull
    public static <T> Iterable<T> g(@NotNull m<? extends T> sequence) {
        return u.g(sequence);
    }

    @NotNull
    public static <T, R> m<R> w(@NotNull m<? extends T> sequence, @NotNull Function1<? super T, ? extends R> transform) {
        return u.w(sequence, transform);
    }
}
