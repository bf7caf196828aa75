package ui.resources;

/**
 * Attribute ids. Styleable arrays repeat these exact values, so a change here must be made there
 * too.
 */
public final class Attr {

	/**
	 * backgroundBlurColor and backgroundColor appear in UIViewContainer.
	 */
	public static final int backgroundBlurColor = 2130837554;
	public static final int backgroundColor = 2130837555;
	public static final int gravity = 2130837634;
	public static final int id = 2130837643;
	public static final int margin = 2130837672;
	public static final int marginBottom = 2130837673;
	public static final int marginLeft = 2130837674;
	public static final int marginRight = 2130837675;
	public static final int marginTop = 2130837676;
	public static final int orientation = 2130837684;
	public static final int padding = 2130837686;
	public static final int paddingBottom = 2130837687;
	public static final int paddingLeft = 2130837690;
	public static final int paddingRight = 2130837691;
	public static final int paddingTop = 2130837693;
	/**
	 * text, textColor, textSize and textStyle appear in TextWarpperView.
	 */
	public static final int text = 2130837740;
	public static final int textColor = 2130837750;
	public static final int textSize = 2130837753;
	public static final int textStyle = 2130837754;
	public static final int ui_auto_aabb = 2130837799;
	public static final int ui_background = 2130837800;
	public static final int ui_height = 2130837801;
	public static final int ui_theme = 2130837802;
	public static final int ui_width = 2130837803;
	public static final int visible = 2130837805;
	public static final int weight = 2130837807;

}
