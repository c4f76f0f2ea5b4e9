package unnamed;

/**
 * An interface to return an int.
 */
public interface Valued {
    /**
     * Implementations decide what the returned int represents.
     */
    int getValue();
}
