/*
 * Single compile-time int constant, copied into any code that uses it.
 */
package ui.resources;

public final class Layout {

	public static final int layout_dialog_main = 2131755010;

}
