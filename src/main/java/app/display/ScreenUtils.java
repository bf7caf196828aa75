/*
 * Reads system bar sizes and changes system UI flags for an Android activity window. The
 * navigation bar height is worked out once per process and kept in a static field, which
 * hasNavigationBar, getNavigationBarHeight and the portrait and landscape dp getters all read.
 * That height comes from a device denylist, then the platform's navigation bar resources, then the
 * gap between the real and usable screen size. The status bar height and system properties are
 * read through reflection and fall back to 0 or the given default on failure.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.log.Logger;
import ui.engine.core.DimensionUtils;

/**
 * <p>
 * ScreenUtils class handles getting on screen data (status bar, navigation bar)
 * for android devices.
 * </p>
 */

public class ScreenUtils {
    public static final String TAG = "ScreenUtils";

    /**
     * Picks base flags by API level, ORs in the caller's mask and adds them to the window. On API
     * 21 and above the window draws the bar backgrounds and may lay out under them. Below API 19
     * only the mask is applied.
     */
    public static void setWindowFlags(Activity context, int mask) {
        int flags;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            // 半透明状态栏和导航栏
            flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            flags = 0;
        }
        flags |= mask;
        // addFlags only sets bits, so flags already on the window stay set, and a mask of 0
        // applies just the base flags.
        context.getWindow().addFlags(flags);
    }

    // NAVIGATION PORTRAIT
    public static float getNavigationBarHeightPortrait(Context context) {
        // Returns dp, not px, and returns 0 below API 19 or when DeviceChecks.isSupported is
        // false.
        if (DeviceChecks.isSupported(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Any orientation other than landscape, including undefined, reports the height.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //exclude landscape
                return 0;
            else
                return DimensionUtils.pxToDp(getNavigationBarHeight(context));
        } else return 0;
    }

    // NAVIGATION LANDSCAPE
    public static float getNavigationBarHeightLandscape(Context context) {
        // Unlike the portrait getter, this checks hasNavigationBar, so it returns 0 when the
        // cached height is 0, below API 19, or outside landscape.
        if (hasNavigationBar(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return DimensionUtils.pxToDp(getNavigationBarHeight(context));
            }
        } return 0;
    }

    // STATUS BAR
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any reflective step or the resource lookup throws.
        int statusBarHeight = 0;
        try {
            // The platform's internal status_bar_height dimension is not among the public
            // resources, so its id is read by reflection and then resolved to pixels for the
            // current configuration.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    // HAS A (VIRTUAL) NAVIGATION BAR
    // 导航栏高度只计算一次，-1 表示尚未计算
    private static int cachedNavBarHeight = -1;

    /**
     * The first call computes and caches the height.
     */
    public static boolean hasNavigationBar(Context context) {
        return getCachedNavigationBarHeight(context) != 0;
    }

    /**
     * Returns the height in px and fills the cache on the first call: a listed device forces 0,
     * otherwise computeNavigationBarHeight decides. Because the cache is static, one value serves
     * every Context and orientation until the process ends, and a stored value of 0 or more is
     * never recomputed.
     */
    private static int getCachedNavigationBarHeight(Context context) {
        if (cachedNavBarHeight >= 0) {
            return cachedNavBarHeight;
        } else if (isNoNavBarModel()) {
            cachedNavBarHeight = 0;
        } else {
            cachedNavBarHeight = computeNavigationBarHeight(context);
        }

        return cachedNavBarHeight;
    }

    /**
     * Returns the height in px, or 0. The bool config_showNavigationBar gates reading
     * navigation_bar_height. When that yields nothing, the real and usable long sides of the
     * display are compared.
     */
    private static int computeNavigationBarHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Resources resources = context.getResources();

        // 判断是否存在虚拟按键
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        int navBarHeight = 0;
        // getIdentifier returns 0 for an unknown name, so both lookups need a positive id first.
        if (resourceId > 0 && resources.getBoolean(resourceId)) {
            // 存在虚拟导航栏时读取系统定义的高度
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)
                navBarHeight = resources.getDimensionPixelSize(resourceId); //normal navBarHeight
        }

        // 未取得高度时，用屏幕真实尺寸与可用尺寸之差计算
        if (navBarHeight <= 0) {
            // get screen size
            DisplayMetrics dMetrics = new DisplayMetrics();
            // getMetrics reports the usable area without the navigation bar. The long side is
            // taken so the result does not depend on orientation.
            display.getMetrics(dMetrics);
            int usableSize = Math.max(dMetrics.widthPixels, dMetrics.heightPixels);
            int maxScreenSize = 0;
            try {
                // If getRealSize is absent, getRawHeight and then getRealHeight are tried. When
                // none exists, maxScreenSize stays 0 and the height falls to 0.
                Method method = display.getClass().getMethod("getRealSize", Point.class);
                Point point = new Point();
                method.invoke(display, point);
                maxScreenSize = Math.max(point.x, point.y);
            } catch (NoSuchMethodException e) {
                Method method = null;
                try {
                    method = display.getClass().getMethod("getRawHeight");
                } catch (NoSuchMethodException e1) {
                    try {
                        method = display.getClass().getMethod("getRealHeight");
                    } catch (NoSuchMethodException e2) {
                        Logger.error(TAG,"getScreenRealHeight Failed: " + e2);
                    }
                }
                if (method != null) {
                    try {
                        maxScreenSize = (Integer) method.invoke(display);
                    } catch (Exception e1) {
                        Logger.error(TAG,"getScreenRealHeight Failed: " + e1);
                    }
                }
            } catch (Exception e) {
                // Any other failure, such as an invocation error, is only logged and leaves
                // maxScreenSize at 0.
                Logger.error(TAG,"getScreenRealHeight Failed: " + e);
            }

            // Real long side minus usable long side. Example: 1920 real and 1794 usable give 126
            // px. A real size that can't be read, or is shorter, gives 0.
            navBarHeight = Math.max(maxScreenSize - usableSize, 0);
        }

        return navBarHeight;
    }

    // NAVIGATION BAR HEIGHT
    public static int getNavigationBarHeight(Context context) {
        return getCachedNavigationBarHeight(context);
    }

    // 偏门技能 IMMERSIVE SWITCH
    public static void clearImmersiveFlags(Activity context) {
        // Starts from the decor view's current flags so that visibility bits other than the three
        // bar flags are kept.
        int uiOptions = context.getWindow().getDecorView().getSystemUiVisibility();

        // True when the sticky immersive bit is already set.
        if (((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions))
            Logger.info(TAG, "Turning immersive mode mode off. ");
        else Logger.info(TAG, "Turning immersive mode mode on.");

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Each flag is cleared only from the API level that introduced it; on older levels the
            // bit is left as read.
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Immersive mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    // Toggle the Status/Nav Bar immersive flags
    public static void toggleImmersiveFlags(Activity context) {
        // Flips each bar flag on its own with XOR rather than forcing all three into one state.
        // Example: with hide-navigation set and fullscreen clear, one call leaves hide-navigation
        // clear and fullscreen set.
        int uiOptions = context.getWindow().getDecorView().getSystemUiVisibility();

        if (((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions))
            Logger.info(TAG, "Turning immersive mode mode off. ");
        else Logger.info(TAG, "Turning immersive mode mode on.");

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Immersive mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    // 根据机型（SystemProperties）和厂商判断设备是否视为没有导航栏
    private static boolean isNoNavBarModel() {
        // The model is compared exactly and case-sensitively; if the property can't be read,
        // "unknown" matches no entry.
        String sysProModel = getSystemProperty("ro.product.model", "unknown");
        // A match makes the cache hold 0 without any resource or screen reads, so hasNavigationBar
        // is false for these devices. The last two terms test Build.MANUFACTURER instead of the
        // model, also exactly.
        return sysProModel.equals("ZTE U950") ||
                sysProModel.equals("ZTE U817") ||
                sysProModel.equals("ZTE V955") ||
                sysProModel.equals("GT-S5301L") ||
                sysProModel.equals("LG-E425f") ||
                sysProModel.equals("GT-S5303B") ||
                sysProModel.equals("I-STYLE2.1") ||
                sysProModel.equals("SCH-S738C") ||
                sysProModel.equals("S120 LOIN") ||
                sysProModel.equals("START 765") ||
                sysProModel.equals("LG-E425j") ||
                sysProModel.equals("Archos 50 Titanium") ||
                sysProModel.equals("ZTE N880G") ||
                sysProModel.equals("O+ 8.91") ||
                sysProModel.equals("ZP330") ||
                sysProModel.equals("Wise+") ||
                sysProModel.equals("HUAWEI Y511-U30") ||
                sysProModel.equals("Che1-L04") ||
                sysProModel.equals("ASUS_T00I") ||
                sysProModel.equals("Lenovo A319") ||
                sysProModel.equals("Bird 72_wet_a_jb3") ||
                sysProModel.equals("Sendtel Wise") ||
                sysProModel.equals("cross92_3923") ||
                sysProModel.equals("HTC X920e") ||
                sysProModel.equals("ONE TOUCH 4033X") ||
                sysProModel.equals("GSmart Roma") ||
                sysProModel.equals("A74B") ||
                sysProModel.equals("Doogee Y100 Pro") ||
                sysProModel.equals("M4 SS1050") ||
                sysProModel.equals("Ibiza_F2") ||
                sysProModel.equals("Lenovo P70-A") ||
                sysProModel.equals("Y635-L21") ||
                sysProModel.equals("hi6210sft") ||
                sysProModel.equals("TurboX6Z") ||
                sysProModel.equals("ONE TOUCH 4015A") ||
                sysProModel.equals("LENNY2") ||
                sysProModel.equals("A66A*") ||
                sysProModel.equals("ONE TOUCH 4033X") ||
                sysProModel.equals("LENNY2") ||
                sysProModel.equals("PGN606") ||
                sysProModel.equals("MEU AN400") ||
                sysProModel.equals("ONE TOUCH 4015X") ||
                sysProModel.equals("4013M") ||
                sysProModel.equals("n625ab") ||
                sysProModel.equals("HUAWEI Y511-T00") ||
                sysProModel.equals("Redmi Note 4") ||
                "OPPO".equals(Build.MANUFACTURER) ||
                "Meizu".equals(Build.MANUFACTURER);
    }

    /**
     * Calls the static SystemProperties.get(name, default) by reflection, passing the class as the
     * receiver. If the class or method can't be reached or the call throws, defaultValue is
     * returned.
     */
    public static String getSystemProperty(String propName, String defaultValue) {
        String line = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            // invoke getMethod
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            // invoke SystemProperties' static method instead of actual instance
            line = (String) method.invoke(clazz, new Object[]{propName, defaultValue});
        } catch (Exception ex) {
            // Exceptions print a stack trace and other throwables are caught without output, so
            // this method does not throw.
            ex.printStackTrace();
        } catch (Throwable t) {
        }
        return line;
    }
}
