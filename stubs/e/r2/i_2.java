/*
 * Stand-in for the Kotlin standard-library type kotlin.ranges.IntProgression under its obfuscated
 * name e.r2.i_2: it wraps the kotlin-stdlib progression and iterates as it does.
 */
package e.r2;

import java.util.Iterator;

import kotlin.ranges.IntProgression;

public class i_2 implements Iterable<Integer> {
    final IntProgression progression;

    i_2(IntProgression progression) {
        this.progression = progression;
    }

    @Override
    public Iterator<Integer> iterator() {
        return progression.iterator();
    }
}
