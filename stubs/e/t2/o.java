/*
 * Stand-in for the Kotlin standard-library type kotlin.sequences.SequenceScope under its obfuscated
 * name e.t2.o: the receiver of an iterator { } block (e.t2.q.c), holding the scope that kotlin-stdlib
 * hands to the block. The façades call none of its members.
 */
package e.t2;

import kotlin.sequences.SequenceScope;

public final class o<T> {
    final SequenceScope<? super T> scope;

    o(SequenceScope<? super T> scope) {
        this.scope = scope;
    }
}
