/*
 * Named int identifiers as compile-time constants, so callers hold copies of the values and must
 * be recompiled if one changes. Every value is distinct from the others here and from the Attr and
 * Layout values.
 */
package ui.resources;

public final class Id {

	public static final int button_divide = 2131165252;
	public static final int content_container = 2131165263;
	public static final int horizontal = 2131165282;
	public static final int match_parent = 2131165307;
	public static final int navigation_bar_height = 2131165316;
	public static final int negative_container = 2131165317;
	public static final int negative_label = 2131165318;
	public static final int positive_container = 2131165328;
	public static final int positive_label = 2131165329;
	public static final int status_bar_height = 2131165367;
	public static final int ui_dialog_menu_title = 2131165391;
	public static final int ui_dialog_negative_button = 2131165392;
	public static final int ui_dialog_positive_button = 2131165393;
	public static final int vertical = 2131165397;
	public static final int wrap_content = 2131165401;

}
