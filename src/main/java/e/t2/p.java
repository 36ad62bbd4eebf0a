package e.t2;

import e.q0;
import e.u1;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Not instantiable. Every method returns what u, s or q returns for the same arguments, passed on
 * unchanged.
 */
public final class p extends u {
    private p() {}

    @g.b.a.d_2
    public static <T> HashSet<T> K(@g.b.a.d_2 m<? extends T> sequence) {
        return u.K(sequence);
    }

    @g.b.a.d_2
    public static <T> List<T> L(@g.b.a.d_2 m<? extends T> sequence) {
        return u.L(sequence);
    }

    @g.b.a.d_2
    public static <T> m<T> a(@g.b.a.d_2 e.m2.s.a_2<? extends T> seedFunction, @g.b.a.d_2 e.m2.s.l<? super T, ? extends T> nextFunction) {
        return s.a(seedFunction, nextFunction);
    }

    @g.b.a.d_2
    public static <T> m<T> a(@g.b.a.d_2 m<? extends T> sequence) {
        return s.a(sequence);
    }

    /**
     * All nine arguments, mask and marker included, reach u.a untouched, and any IOException it
     * throws passes to the caller.
     */
    public static String a(m sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit,
            CharSequence truncated, e.m2.s.l transform, int mask, Object marker) throws IOException {
        return u.a(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    @g.b.a.d_2
    public static <T> m<T> b() {
        return s.b();
    }

    @q0(version = "1.3")
    @g.b.a.d_2
    public static <T> Iterator<T> c(@e.b_2 @g.b.a.d_2 e.m2.s.p<? super o<? super T>, ? super e.g2.c_2<? super u1>, ? extends Object> block) {
        return q.c(block);
    }

    @g.b.a.d_2
    public static <T> Iterable<T> g(@g.b.a.d_2 m<? extends T> sequence) {
        return u.g(sequence);
    }

    @g.b.a.d_2
    public static <T, R> m<R> w(@g.b.a.d_2 m<? extends T> sequence, @g.b.a.d_2 e.m2.s.l<? super T, ? extends R> transform) {
        return u.w(sequence, transform);
    }
}
