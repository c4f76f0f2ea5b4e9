package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet once per test JVM in MicroEmulator's headless mode, presses keys
 * through the emulator and reads the game's private state.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static boolean started;

    private Emulator() {
    }

    /**
     * Starts the MIDlet and waits for the sound question.
     */
    static synchronized void start() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader",
                    "system", "cards.war.Main" });
        }
        waitForScene(SplashScreen.class);
        waitUntil(SplashScreen.class, 0, "state");
    }

    /**
     * Starts the MIDlet, answers the sound question with key and waits for the main menu.
     */
    static void startToMenu(final int key) throws Exception {
        start();
        press(key);
        waitForScene(PlayScene.class);
    }

    static void press(final int key) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        Thread.sleep(150);
    }

    static Object scene() throws Exception {
        return get(GameCanvas.getInstance(), "scene");
    }

    /**
     * Waits until a scene of that class is shown and started.
     */
    static Object waitForScene(final Class type) throws Exception {
        for (int i = 0; i < 600; i++) {
            final GameCanvas canvas = GameCanvas.getInstance();
            if (canvas != null && type.isInstance(get(canvas, "scene")) && !((Boolean) get(canvas, "starting")).booleanValue()
                    && !((Boolean) get(canvas, "switchPending")).booleanValue()) {
                return scene();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " shown but " + scene());
    }

    /**
     * Waits until the shown scene's field holds value (a number compared as int).
     */
    static void waitUntil(final Class type, final int value, final String field) throws Exception {
        for (int i = 0; i < 600; i++) {
            final Object shown = waitForScene(type);
            if (((Number) get(shown, field)).intValue() == value) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(field + " never became " + value);
    }

    static Object get(final Object target, final String name) throws Exception {
        final Field field = declared(target.getClass(), name);
        return field.get(target);
    }

    /**
     * Sets a field of target, or a static field when target is a Class.
     */
    static void set(final Object target, final String name, final Object value) throws Exception {
        declared(target instanceof Class ? (Class) target : target.getClass(), name).set(target, value);
    }

    static Object call(final Object target, final String name) throws Exception {
        final Method method = target.getClass().getDeclaredMethod(name, new Class[0]);
        method.setAccessible(true);
        return method.invoke(target, new Object[0]);
    }

    private static Field declared(Class type, final String name) throws Exception {
        while (true) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (final NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * A deck of these cards; the last one is its top.
     */
    static Vector cards(final int[] values) {
        final Vector cards = new Vector();
        for (int i = 0; i < values.length; i++) {
            cards.addElement(new Byte((byte) values[i]));
        }
        return cards;
    }
}
