package unnamed;

/**
 * One file inside a pack: its name, the pack it lies in, and where it starts and how long it is.
 */
final class ResourceEntry {
    String name;
    String path;
    int offset;
    int size;
}
