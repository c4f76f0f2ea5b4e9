/*
 * Opens named resources, first from a packed archive indexed by loadIndex and otherwise straight
 * from the classpath. loadIndex reads a 12-byte header and a table of 64-byte records into the
 * static entries list. open matches a name's last path segment against those entries, opens the
 * archive file and skips to the entry's offset. available then reports the entry size rather than
 * the archive's remaining bytes. Resources are read through the class loaded by loadClass, which
 * is cached in midletClass.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ResourceStream extends DataInputStream {
  private ResourceStream(InputStream istream) {
    super(istream);
  }

  /**
   * Shared by all streams and only ever appended to. Lookups scan it in order, so the first entry
   * with a given name wins.
   */
  private static Vector entries = new Vector(0, 1);
  private ResourceEntry entry = null;
  private static Class midletClass = null;

  public static ResourceStream open(String name) {
    ResourceStream stream = null;
    String entryName = name;
    String[] arr;
    // Only the last path segment is matched. Example: "/img/a.png" looks up "a.png", so the
    // directory part is ignored for packed entries.
    if ((arr = TextUtil.split('/', name)) != null) {
      if (arr.length > 0) entryName = arr[arr.length - 1];
    }
    InputStream istream = null;
    ResourceEntry entry = null;
    ResourceEntry tmp = null;
    for (int i = 0; i < entries.size(); i++) {
      tmp = (ResourceEntry) entries.elementAt(i);
      if (tmp.name.compareTo(entryName) == 0) {
        entry = tmp;
        break;
      }
    }
    if (entry != null) try {
      istream = (midletClass == null ? (midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet")) : midletClass).getResourceAsStream(entry.path);
      // Skipping through a temporary wrapper advances the underlying stream, so the returned
      // stream starts at the entry's first byte.
      new DataInputStream(istream).skipBytes(entry.offset);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Also reached when the packed open failed. A leading '/' is added when the name lacks one. An
    // empty name throws inside the try and yields null.
    if (istream == null) {
      try {
        if (name.charAt(0) == '/') {
          istream = (midletClass == null ? (midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet")) : midletClass).getResourceAsStream(name);
        } else {
          istream = (midletClass == null ? (midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet")) : midletClass).getResourceAsStream("/" + name);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (istream != null) {
      stream = new ResourceStream(istream);
      if (entry != null) stream.entry = entry;
    }
    // Null when neither the packed nor the plain lookup produced a stream.
    return stream;
  }

  /**
   * For packed entries, the value is the fixed entry size and does not shrink as bytes are read.
   */
  public int available() throws IOException {
    if (this.entry != null)
      return this.entry.size;
    else
      return super.available();
  }

  public static void loadIndex(final String indexName) {
    try {
      DataInputStream istream = new DataInputStream((midletClass == null ? (midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet")) : midletClass).getResourceAsStream(indexName));
      // Header is three little-endian ints: signature, table offset and table size.
      byte record[] = new byte[12];
      istream.readFully(record);
      int signature;
      int filesOffset;
      int filesSize;
      signature = readInt(record, 0);
      filesOffset = readInt(record, 4);
      filesSize = readInt(record, 8);

      // Any other signature throws, and the catch at the end swallows it, so nothing is indexed.
      if (signature != 1397905257 &&
          signature != 1262698832)
        throw new NullPointerException("no ident");

      // each index record is 64 bytes: a zero-terminated name, then offset at 56 and size at 60
      int count = filesSize / (56 + 8);
      byte[] data = new byte[filesSize];
      istream.close();
      // The file is reopened because the header read consumed 12 bytes, while filesOffset counts
      // from the start of the file.
      istream = new DataInputStream((midletClass == null ? (midletClass = loadClass("jo.mrd.microedition.midlet.MIDlet")) : midletClass).getResourceAsStream(indexName));
      istream.skipBytes(filesOffset);
      istream.readFully(data);
      istream.close();
      for (int i = 0; i < count; i++) {
        int k = 0;
        while (data[(i << 6) + k] != '\0' ) {
          k++;
        }
        if (k > 0) {
          ResourceEntry entry;
          String name = new String(data, i << 6, k);
          int offset, size;
          offset = readInt(data, (i << 6) + 56);
          size = readInt(data, (i << 6) + 60);
          // A non-positive offset or size stops indexing there; entries added before this record
          // are kept.
          if (size <= 0 || offset <= 0)
            throw new NullPointerException("bad pak info");
          {
            entry = new ResourceEntry();
            entry.path = indexName;
            entry.name = name;
            entry.offset = offset;
            entry.size = size;
            entries.addElement(entry);
          }
        }
      }
    } catch(Exception e) {
    }
  }

  /**
   * Little-endian. Example: bytes 0x10, 0, 0, 0 give 16.
   */
  private static int readInt(byte[] b, int offset) {
    return ((b[offset + 3] & 0xff) << 24) |
           ((b[offset + 2] & 0xff) << 16) |
           ((b[offset + 1] & 0xff) << 8) | (b[offset] & 0xff);
  }

  /**
   * A missing class becomes NoClassDefFoundError, an Error, which the catch (Exception) blocks in
   * this class do not catch.
   */
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
