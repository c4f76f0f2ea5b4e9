/*
 * Callbacks a host implements to supply splash screens, loading progress drawing and the first
 * scene, and to hear of scene switches and the loop ending.
 */
package unnamed;

public interface GameHost {
    int splashesCount();

    long splashDelay(int splashIndex);

    void prepareSplash(int splashIndex);

    void loadingFinished();

    void drawSplash(GfxContext gc, int splashIndex);

    void drawProgress(GfxContext gc, int progress);

    void runLoopFinished();

    Screen initialScene();

    void sceneDeactivated(Screen scr);

    void sceneActivated(Screen scr);

    boolean shouldCallGCOnSwitch();
}
