/*
 * Arrays of Attr values in ascending order, each paired with index constants that name positions.
 * For example, UIView_marginTop is 5, and UIView[5] is 2130772140, which equals Attr.marginTop.
 */
package ui.resources;

public final class Styleable {

	public static final int[] ArrayView = new int[] {
		2130772264
	};

	/**
	 * Position of ui_background, the only entry in ArrayView.
	 */
	public static final int ArrayView_ui_background = 0;

	public static final int[] TextWarpperView = new int[] {
		2130772204, 2130772214, 2130772217, 2130772218
	};

	public static final int[] UILinearLayout = new int[] {
		2130772098, 2130772148
	};

	/**
	 * Sixteen entries, matched by indices 0 to 15 below. Inserting an entry shifts every later
	 * position, so the index constants must be renumbered with it.
	 */
	public static final int[] UIView = new int[] {
		2130772107, 2130772136, 2130772137,
		2130772138, 2130772139, 2130772140,
		2130772150, 2130772151, 2130772154,
		2130772155, 2130772157, 2130772263,
		2130772265, 2130772267, 2130772269,
		2130772271
	};

	public static final int[] UIViewContainer  = new int[] {
		2130772018, 2130772019
	};
	/**
	 * Indices into TextWarpperView, in array order: text, textColor, textSize, textStyle.
	 */
	public static final int TextWarpperView_text = 0;

	public static final int TextWarpperView_textColor = 1;

	public static final int TextWarpperView_textSize = 2;

	public static final int TextWarpperView_textStyle = 3;

	public static final int UILinearLayout_gravity = 0;

	public static final int UILinearLayout_orientation = 1;

	/**
	 * UIViewContainer's two entries, blur color first.
	 */
	public static final int UIViewContainer_backgroundBlurColor = 0;

	public static final int UIViewContainer_backgroundColor = 1;

	public static final int UIView_id = 0;

	public static final int UIView_margin = 1;

	public static final int UIView_marginBottom = 2;

	public static final int UIView_marginLeft = 3;

	public static final int UIView_marginRight = 4;

	public static final int UIView_marginTop = 5;

	public static final int UIView_padding = 6;

	public static final int UIView_paddingBottom = 7;

	public static final int UIView_paddingLeft = 8;

	public static final int UIView_paddingRight = 9;

	public static final int UIView_paddingTop = 10;

	public static final int UIView_ui_auto_aabb = 11;

	public static final int UIView_ui_height = 12;

	public static final int UIView_ui_width = 13;

	public static final int UIView_visible = 14;

	public static final int UIView_weight = 15;

}
