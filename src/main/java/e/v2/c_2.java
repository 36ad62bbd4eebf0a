/*
 * Exposes a single static int-to-int method that returns d_2.a's result.
 */
package e.v2;

import kotlin.PublishedApi;

public final class c_2 extends e_2 {
    private c_2() {}

    @PublishedApi
    public static int a(int value) {
        return d_2.a(value);
    }
}
