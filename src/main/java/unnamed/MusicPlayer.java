/*
 * Wraps one MIDP media Player for background music and turns each MediaException into a
 * MusicException. create opens a resource, builds a MIDI player, then realizes and prefetches it,
 * so the result is ready for play or start. The state field follows the player only through this
 * class's own calls. Whether sound is on is kept apart, as a stored preference.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {

  private Player player;
  /**
   * Player.PREFETCHED or Player.STARTED after a successful prefetch, start or stop; 0 before any
   * of these and after close.
   */
  private int state;

  public MusicPlayer() {

  }

  public void realize() throws MusicException {
    try {
      this.player.realize();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
  }

  public void prefetch() throws MusicException {
    try {
      this.player.prefetch();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    this.state = Player.PREFETCHED;
  }

  public void start() throws MusicException {
    try {
      this.player.start();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    this.state = Player.STARTED;
  }

  public void stop() throws MusicException {
    try {
      this.player.stop();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    // A stopped player stays prefetched, so the state falls back to PREFETCHED, not 0.
    this.state = Player.PREFETCHED;
  }

  public int getState() {
    return state;
  }

  public void setLoopCount(int count) {
    this.player.setLoopCount(count);
  }

  public MusicPlayer(Player player) {
    this.player = player;
  }

  /**
   * A prefetched MIDI player on the resource at path.
   */
  public static MusicPlayer create(String path) throws IOException, MusicException {
    final InputStream in = ResourceStream.open(path);
    if (in == null) {
      throw new IOException(path + " is not exist");
    }
    final MusicPlayer music;
    try {
      music = new MusicPlayer(Manager.createPlayer(in, "audio/midi"));
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    // Realize comes before prefetch, the order a Player moves through; a failure in either is
    // thrown as MusicException.
    music.realize();
    music.prefetch();
    return music;
  }

  /**
   * Starts playing; a failure is only printed.
   */
  public void play() {
    try {
      start();
    } catch (final MusicException error) {
      error.printStackTrace();
    }
  }

  /**
   * Releases the player.
   */
  public void close() {
    this.player.close();
    this.state = 0;
  }

  /**
   * The sound setting is the SOUND preference.
   */
  public static void setEnabled(boolean enabled) {
    PrefStore.getInstance().putBoolean(enabled, "SOUND");
  }

  public static boolean isEnabled() {
    // Sound counts as off until a SOUND value has been stored.
    return PrefStore.getInstance().getBoolean("SOUND", false);
  }

}
