package app.display;

import android.view.MotionEvent;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.render.geom.Vector3;

public class TouchUtils {
	
	// 将坐标移到以视图中心为原点，并转换单位
	public static Vector3 centerPoint(BaseEngine engine, Vector3 co){
        co.x = DimensionUtils.pxToDp(co.x - engine.getViewWidth() / 2.0f);
        co.y = DimensionUtils.pxToDp(engine.getViewHeight() / 2.0f - co.y);

	    return co;
    }

    /**
     * Shared buffer returned by getCenteredTouch.
     */
    public static float[] scratchCoords = new float[2];

    // 将触摸坐标转换为以屏幕中心为原点的坐标
    public static float[] getCenteredTouch(MotionEvent event, float screenSizeX, float screenSizeY) {
        // Returns the shared scratchCoords array, so the next call overwrites it. Copy the values
        // before calling again.
        float touchX = event.getX();
        float touchY = event.getY();

        float overlayHorizontalCenter = screenSizeX / 2;
        float overlayVerticalCenter = screenSizeY / 2;

        // The 0, 0 for touches is at top left.
        // Convert to centered coords with y pointing up.
        scratchCoords[0] = touchX - overlayHorizontalCenter;
        // Y is flipped to point up. Example: on a 1080x1920 screen, a touch at (540, 0) gives (0,
        // 960).
        scratchCoords[1] = overlayVerticalCenter - touchY;

        return scratchCoords;
    }
}
