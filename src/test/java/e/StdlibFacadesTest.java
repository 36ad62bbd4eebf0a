/*
 * Checks that calls into the classes under package e give the same values as the kotlin-stdlib
 * calls beside them, one pair per call. same prints both values and asserts that they are equal,
 * with the call text as the failure message.
 */
package e;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import org.junit.Test;

/** A call of each e/ façade gives what kotlin-stdlib gives for the same input. */
public class StdlibFacadesTest {

    private static void same(String call, Object facade, Object stdlib) {
        System.out.println(call + " = " + facade + "  (kotlin-stdlib: " + stdlib + ")");
        // stdlib is passed as the expected value, so a failure reports the library's answer as the
        // one expected.
        assertEquals(call, stdlib, facade);
    }

    @Test
    public void eachFacadeAnswersAsTheStdlib() throws Exception {
        same("e.n2.b_2.b (PI)", e.n2.b_2.b, MathKt.PI);
        same("e.r2.o.a(15, 0, 10) (coerceIn)", e.r2.o.a(15, 0, 10), RangesKt.coerceIn(15, 0, 10));
        // A lambda can make a Sequence because iterator is its one abstract method; it restarts
        // from a new list iterator on each call.
        Sequence<Integer> numbers = () -> Arrays.asList(1, 2, 3).iterator();
        same("e.t2.p.a(1 2 3, \" | \", defaults) (joinToString)",
                e.t2.p.a(numbers, " | ", null, null, 0, null, null, 4 | 8 | 16 | 32 | 64, null),
                SequencesKt.joinToString(SequencesKt.sequenceOf(1, 2, 3), " | ", "", "", -1, "...", null));
        same("e.v2.c_2.a(16) (checkRadix)", e.v2.c_2.a(16), CharsKt.checkRadix(16));
        same("e.v2.s.a(\"a,b;c\", ',;', defaults) (split)",
                e.v2.s.a("a,b;c", new char[] {',', ';'}, true, 1, 4 | 8, null),
                StringsKt.split("a,b;c", new char[] {',', ';'}, false, 0));
    }
}
