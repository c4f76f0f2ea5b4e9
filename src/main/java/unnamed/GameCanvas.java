package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas and its run loop: splashes, then the host's first scene, then update and repaint
 * of the current scene every frame. A scene switch is carried out by the loop thread; while the
 * new scene starts, the host draws the progress view.
 */
public final class GameCanvas extends BaseCanvas implements Runnable {
    private static GameCanvas instance;

    private GameHost host;
    private Thread thread;
    private volatile Screen scene;
    private volatile Screen pendingScene;
    private volatile boolean switchPending;
    private volatile boolean starting;
    private volatile boolean finished;
    private volatile int splash = -1;
    private volatile int progress;
    private GfxContext graphics;

    private GameCanvas() {
    }

    public static void initialize() {
        instance = new GameCanvas();
        instance.setFullScreenMode(true);
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    /**
     * The size every scene lays out by.
     */
    public static void setSize(final int width, final int height) {
        setScreenSize(width, height);
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public void setHost(final GameHost host) {
        this.host = host;
    }

    /**
     * Starts the loop thread; does nothing while it runs.
     */
    public synchronized void startLoop() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        finished = false;
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        for (int i = 0; i < host.splashesCount(); i++) {
            host.prepareSplash(i);
            splash = i;
            repaint();
            serviceRepaints();
            AnimUtil.sleep(host.splashDelay(i));
        }
        splash = -1;
        host.loadingFinished();
        setScreen(host.initialScene());
        while (!finished) {
            if (switchPending) {
                switchScene();
            }
            long delay = 50;
            final Screen current = scene;
            if (current != null && !finished) {
                current.update();
                delay = current.getFrameDelay();
            }
            repaint();
            serviceRepaints();
            AnimUtil.sleep(delay);
        }
        host.runLoopFinished();
    }

    private void switchScene() {
        final Screen old = scene;
        final Screen next = pendingScene;
        switchPending = false;
        if (old != null) {
            old.unload();
            host.sceneDeactivated(old);
        }
        if (host.shouldCallGCOnSwitch()) {
            System.gc();
        }
        starting = true;
        scene = next;
        try {
            next.start();
        } finally {
            starting = false;
        }
        host.sceneActivated(next);
    }

    /**
     * Asks for a switch, which the loop thread carries out.
     */
    public void setScreen(final Screen next) {
        pendingScene = next;
        switchPending = true;
    }

    /**
     * Ends the loop; the host is then told the loop finished.
     */
    public void showDefault() {
        finished = true;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        repaint();
    }

    public void setGraphics(final GfxContext graphics) {
        this.graphics = graphics;
    }

    protected void render(final GfxContext ctx) {
        if (host == null) {
            return;
        }
        if (splash >= 0) {
            host.drawSplash(ctx, splash);
        } else if (starting) {
            host.drawProgress(ctx, progress);
        } else if (scene != null) {
            scene.paint(ctx);
        }
    }

    protected void keyPressed(final int keyCode) {
        final Screen current = scene;
        if (!starting && current != null) {
            current.keyPressed(keyCode);
        }
    }

    /**
     * The emulator reports a change through this canvas's getWidth and getHeight, which give the
     * layout size, so the device's size is read from a new full-screen canvas.
     */
    protected void sizeChanged(final int w, final int h) {
        final Canvas device = new Canvas() {
            protected void paint(final Graphics g) {
            }
        };
        device.setFullScreenMode(true);
        super.sizeChanged(device.getWidth(), device.getHeight());
        final Screen current = scene;
        if (current != null) {
            current.sizeChanged(device.getWidth(), device.getHeight());
        }
    }

    protected void hideNotify() {
        final Screen current = scene;
        if (current != null) {
            current.hide();
        }
    }

    protected void showNotify() {
        super.showNotify();
        final Screen current = scene;
        if (current != null) {
            current.stop();
        }
    }
}
