/*
 * Stand-in for the Kotlin standard-library type kotlin.coroutines.Continuation under its obfuscated
 * name e.g2.c_2: it holds the continuation that kotlin-stdlib hands to an iterator { } block
 * (e.t2.q.c). The façades call none of its members.
 */
package e.g2;

import kotlin.coroutines.Continuation;

public final class c_2<T> {
    final Continuation<?> continuation;

    public c_2(Continuation<?> continuation) {
        this.continuation = continuation;
    }
}
