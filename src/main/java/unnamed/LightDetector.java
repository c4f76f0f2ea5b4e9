package unnamed;

/**
 * Identifies the platform by probing for vendor classes and sets the static code fields to that
 * platform's values.
 */
public final class LightDetector {

    private static int lightKind = -1;
    static int lightOn = -6;
    static int lightOff = -7;
    static int lightBlink = -7;
    static int lightNone = Integer.MIN_VALUE;
    static int lightAlt = -8;
    static int lightFlash = -5;


    /**
     * Detects the device platform from the vendor classes that are available.
     * 
     * @return platform code
     */
    public static int detectLightKind() {
        // Probes only once; -1 means not yet probed. The first class found wins, so order decides
        // the result when several vendor APIs exist.
        if (lightKind == -1) {
            String plat = System.getProperty("microedition.platform");
            // The property may be absent. Only the check after com.nokia.mid.ui.FullCanvas is
            // found reads p.
            String p = plat != null ? plat.toLowerCase() : null;
            try {
                Class.forName("com.motorola.funlight.FunLight");
                lightOn = -21;
                lightOff = -22;
                lightFlash = -20;
                lightKind = 2;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("com.siemens.mp.game.Light");
                lightOn = -1;
                lightOff = -4;
                lightKind = 128;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("org.kwis.msp.lcdui.Jlet");
                lightOn = -202;
                lightOff = -203;
                lightAlt = -204;
                lightKind = 64;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("com.samsung.util.LCDLight");
                lightOn = -6;
                lightOff = -7;
                lightKind = 16;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                lightOn = -6;
                lightOff = -7;
                // With that class present, platforms whose name starts with "sonyericsson" report
                // 32; all others report 1.
                lightKind = p != null && p.startsWith("sonyericsson")
                        ? 32
                        : 1;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("net.rim.device.api.system.Application");
                lightOn = 113;
                lightOff = 112;
                lightBlink = 111;
                lightKind = 16384;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("javax.swing.JFrame");
                lightKind = 512;
                return lightKind;
            } catch (ClassNotFoundException e) {
            }
            // When no probe matches, the code fields keep their defaults.
            lightKind = 32768;
        }
        return lightKind;
    }

    /**
     * Checks whether the detected platform is the given one.
     * 
     * @param kind platform code
     */
    public static boolean matchesLightKind(int kind) {
        // The first call triggers the probe.
        if (detectLightKind() == kind) {
          return true;
      } return false;
    }

    /**
     * True on every platform except the org.kwis one (64); the argument is not used.
     * 
     * @param kind platform code
     */
    public static boolean lacksLightKind(int kind) {
        if (detectLightKind() != 64) {
            return true;
        } return false;
    }

}
