package unnamed;

public interface Screen
{
    void start();
    
    void stop();
    
    long getFrameDelay();
    
    void update();
    
    void paint(final GfxContext p0);
    
    /**
     * Takes the new width and height. SplashScreen pauses on any size other than the MIDlet's.
     */
    void sizeChanged(final int p0, final int p1);
    
    void keyPressed(final int p0);
    
    void hide();
    
    void unload();
}
