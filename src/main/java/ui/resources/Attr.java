/*
 * Named int attribute constants. They are compile-time constants, so javac copies the values into
 * callers, and any change needs those callers recompiled. Each value also appears in an array in
 * Styleable.
 */
package ui.resources;

public final class Attr {

	/**
	 * Equals Styleable.UIViewContainer[0]. The two must stay identical.
	 */
	public static final int backgroundBlurColor = 2130772018;
	public static final int backgroundColor = 2130772019;
	public static final int gravity = 2130772098;
	public static final int id = 2130772107;
	public static final int margin = 2130772136;
	public static final int marginBottom = 2130772137;
	public static final int marginLeft = 2130772138;
	public static final int marginRight = 2130772139;
	public static final int marginTop = 2130772140;
	public static final int orientation = 2130772148;
	public static final int padding = 2130772150;
	public static final int paddingBottom = 2130772151;
	public static final int paddingLeft = 2130772154;
	public static final int paddingRight = 2130772155;
	public static final int paddingTop = 2130772157;
	public static final int text = 2130772204;
	public static final int textColor = 2130772214;
	public static final int textSize = 2130772217;
	public static final int textStyle = 2130772218;
	public static final int ui_auto_aabb = 2130772263;
	public static final int ui_background = 2130772264;
	public static final int ui_height = 2130772265;
	/**
	 * The only Attr value not listed in any Styleable array.
	 */
	public static final int ui_theme = 2130772266;
	public static final int ui_width = 2130772267;
	public static final int visible = 2130772269;
	public static final int weight = 2130772271;

}
