/*
 * Stand-in for the Kotlin standard-library type kotlin.Unit under its obfuscated name e.u1. The e/
 * façades name it only as the result type of a continuation (e.t2.q.c), so it has no members.
 */
package e;

public final class u1 {
    private u1() {
    }
}
