/*
 * Finds out once which device family the program runs on by probing for vendor classes, and stores
 * that family's soft-key, select and clear key codes in package-visible statics. detectPlatform
 * caches the resulting code, so the key values only match the device after its first call.
 * isPlatform and lacksPlatform both go through that cached detection.
 */
package unnamed;

public final class LightDetector {

    private static int platform = -1;
    static int softKeyLeft = -6;
    static int softKeyRight = -7;
    static int softKeyRightAlt = -7;
    static int noKey = Integer.MIN_VALUE;
    static int clearKey = -8;
    static int selectKey = -5;


    /**
     * Detects the device platform from the vendor classes that are available.
     * 
     * @return platform code
     */
    public static int detectPlatform() {
        // -1 means not yet detected. Once a code is stored, later calls return it without probing
        // again.
        if (platform == -1) {
            String plat = System.getProperty("microedition.platform");
            String p = plat != null ? plat.toLowerCase() : null;
            // The probes run in a fixed order and the first class found wins. A device that offers
            // classes from more than one family gets the code of the earlier probe.
            try {
                Class.forName("com.motorola.funlight.FunLight");
                softKeyLeft = -21;
                softKeyRight = -22;
                selectKey = -20;
                platform = 2;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("com.siemens.mp.game.Light");
                softKeyLeft = -1;
                softKeyRight = -4;
                platform = 128;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("org.kwis.msp.lcdui.Jlet");
                softKeyLeft = -202;
                softKeyRight = -203;
                clearKey = -204;
                platform = 64;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("com.samsung.util.LCDLight");
                softKeyLeft = -6;
                softKeyRight = -7;
                platform = 16;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("com.nokia.mid.ui.FullCanvas");
                softKeyLeft = -6;
                softKeyRight = -7;
                // The same Nokia class serves two codes. The lower-cased platform property decides
                // between them: a "sonyericsson" prefix gives 32, and anything else, including a
                // missing property, gives 1.
                platform = p != null && p.startsWith("sonyericsson")
                        ? 32
                        : 1;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            try {
                Class.forName("net.rim.device.api.system.Application");
                softKeyLeft = 113;
                softKeyRight = 112;
                softKeyRightAlt = 111;
                platform = 16384;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            // A desktop Swing class gives code 512 and leaves the default key codes unchanged.
            try {
                Class.forName("javax.swing.JFrame");
                platform = 512;
                return platform;
            } catch (ClassNotFoundException e) {
            }
            // No vendor class found: the fallback code is 32768 and the defaults from the field
            // initialisers stay.
            platform = 32768;
        }
        return platform;
    }

    /**
     * Checks whether the detected platform is the given one.
     * 
     * @param kind platform code
     */
    public static boolean isPlatform(int kind) {
        if (detectPlatform() == kind) {
          return true;
      } return false;
    }

    /**
     * True on every platform except the org.kwis one (64); the argument is not used.
     * 
     * @param kind platform code
     */
    public static boolean lacksPlatform(int kind) {
        if (detectPlatform() != 64) {
            return true;
        } return false;
    }

}
