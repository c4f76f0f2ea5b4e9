package unnamed;

import javax.microedition.media.Player;

/**
 * Wraps an MMAPI Player and rethrows MediaException as MusicException. state follows
 * Player.PREFETCHED (300) and STARTED (400), is 0 before prefetch, and realize leaves it
 * unchanged.
 */
public class SoundPlayer {

  private javax.microedition.media.Player player;
  private int state;

  /**
   * Leaves player null, so any call made before one is set throws NullPointerException.
   */
  public SoundPlayer() {

  }

  public void realize() {
    try {
      this.player.realize();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
  }

  public void prefetch() {
    try {
      this.player.prefetch();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    this.state = 300;
  }

  public void start() {
    try {
      this.player.start();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    this.state = 400;
  }

  public void stop() {
    try {
      this.player.stop();
    } catch (final javax.microedition.media.MediaException error) {
      throw new MusicException(error.getMessage());
    }
    this.state = 300;
  }

  public int getState() {
    return state;
  }

  public void setLoopCount(int count) {
    this.player.setLoopCount(count);
  }

  public SoundPlayer(Player player) {
    this.player = player;
  }

}
