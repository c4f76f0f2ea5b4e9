package unnamed;

/**
 * Told by a Menu each time the menu it shows changes, after the change.
 */
public interface SizeHandler {
    void loadOptionState(Menu menu);
}
