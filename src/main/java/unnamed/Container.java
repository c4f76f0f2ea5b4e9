package unnamed;

/**
 * Receives the items a menu runs.
 */
public interface Container {
    void handleCommand(Item item);
}
