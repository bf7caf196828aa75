/*
 * Static screen metrics filled in by the BaseEngine constructor, plus unit conversions. density is
 * 0 until then. Example: dpToPx(16) at density 2.0 gives 32 px.
 */
package ui.engine.core;

public class DimensionUtils {
	// 资源常量
	public static float density;
	public static int navigationBarHeight;
	public static float navigationBarHeightDp;
	public static int statusBarHeight;
	public static float statusBarHeightDp;

	/** -------------------------------单位转换等方法---------------------------------------**/
	public static float dpToPx(float dp) {
		return dp * density;
	}

	// ---单位转换---
	public static float pxToDp(float px) {
		return px / density;
	}

	public static float getDimensionDp(BaseEngine engine, int id) {
		// Reads the resource in pixels, then divides by density.
		return pxToDp(getDimensionPx(engine, id));
	}

	public static float getDimensionPx(BaseEngine engine, int id) {
		return engine.getContext().getResources().getDimension(id);
	}
}
