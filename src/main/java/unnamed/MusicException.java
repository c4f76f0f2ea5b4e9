package unnamed;

import javax.microedition.media.MediaException;

/**
 * Media failure reported by the music player.
 */
public final class MusicException extends MediaException {

    /**
     * Being a MediaException, it is also caught by any MediaException handler.
     */
    public MusicException() {
        super();
    }

    public MusicException(String message) {
    	super(message);
    }

}
