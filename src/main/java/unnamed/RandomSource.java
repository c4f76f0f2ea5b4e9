/*
 * Wraps one java.util.Random and hands out its unbounded ints.
 */
package unnamed;

import java.util.Random;

public final class RandomSource {
    private final Random random = new Random();

    public int nextInt() {
        return random.nextInt();
    }
}
