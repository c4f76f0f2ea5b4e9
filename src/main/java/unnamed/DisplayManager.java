/*
 * Keeps one DisplayManager per MIDlet in a lock-guarded table and remembers the most recently
 * requested one as current. Each manager wraps that MIDlet's Display and shows canvases through
 * it.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import jo.mrd.microedition.midlet.MIDlet;

public final class DisplayManager
{
    private Display display;
    private static Object lock;
    private static Hashtable instances;
    private static DisplayManager current;
    
    private DisplayManager(final MIDlet midlet) {
        LightDetector.detectPlatform();
    }
    
    // One instance per MIDlet; the last one requested becomes the current one
    public static DisplayManager getInstance(final MIDlet midlet) {
        // The lock makes lookup and insert one step, so two threads asking for the same MIDlet get
        // one instance.
        synchronized (DisplayManager.lock) {
            DisplayManager current;
            if ((current = (DisplayManager)DisplayManager.instances.get(midlet)) == null) {
                current = new DisplayManager(midlet);
                // Set after construction, so the constructor's platform check runs before the
                // display is fetched.
                current.display = Display.getDisplay(midlet);
                DisplayManager.instances.put(midlet, current);
            }
            return DisplayManager.current = current;
        }
    }
    
    public static DisplayManager getCurrent() {
        return DisplayManager.current;
    }
    
    public final void setScreen(final ScalableCanvas current) {
        this.display.setCurrent(current);
    }
    
    public final boolean isModal() {
        return false;
    }
    
    static {
        DisplayManager.lock = new Object();
        DisplayManager.instances = new Hashtable();
    }
}
