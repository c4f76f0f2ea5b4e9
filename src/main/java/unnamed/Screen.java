/*
 * Callbacks a screen provides: lifecycle, per-frame update and paint, frame delay, keys and
 * resize.
 */
package unnamed;

public interface Screen
{
    void start();
    
    void stop();
    
    long getFrameDelay();
    
    void update();
    
    void paint(final GfxContext g);
    
    void sizeChanged(final int width, final int height);
    
    void keyPressed(final int keyCode);
    
    void hide();
    
    void unload();
}
