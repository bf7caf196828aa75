package app.display;

import android.content.Context;

/**
 * Whether the device shows a navigation bar that the layout must leave room for.
 */
public class DeviceChecks {
    public static boolean isSupported(Context context) {
        return ScreenUtils.hasNavigationBar(context);
    }
}
