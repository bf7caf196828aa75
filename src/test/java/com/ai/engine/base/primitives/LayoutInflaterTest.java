/*
 * Inflates the main dialog layout through the engine's inflater. It checks the view types in the
 * tree and that sizes, padding, weights and colours from the layout are applied. A second run at
 * xhdpi checks which values depend on screen density.
 */
package com.ai.engine.base.primitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.dialog.MenuActivity;
import com.ai.engine.base.widget.TextWarpperView;
import com.ai.engine.base.widget.UILinearLayout;
import ui.resources.Id;
import ui.resources.Layout;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterTest {

    @Test
    public void buildsTheDialogTreeWithItsAttributes() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        UIViewContainer root = (UIViewContainer) LayoutInflater.from(activity.getEngine())
                .inflate(Layout.layout_dialog_main, null);

        assertTrue(root instanceof UILinearLayout);
        // Width comes back as a plain size, while height keeps the WRAP_CONTENT marker rather than
        // a measured value.
        assertEquals(280f, root.getLayoutWidth(), 0f);
        assertEquals(UIView.WRAP_CONTENT, root.getLayoutHeight(), 0f);
        assertEquals(8f, root.padding().left, 0f);
        assertEquals(8f, root.padding().bottom, 0f);
        // Colours compare as packed ARGB ints, with alpha in the top byte.
        assertEquals(0xFF303030, root.getBackground().getDefaultColor().argb);

        assertEquals(1f, root.findViewById(Id.button_divide).getLayoutHeight(), 0f);
        assertEquals(1f, root.findViewById(Id.ui_dialog_negative_button).mWeight, 0f);
        assertEquals(0xFF1E6FB8, ((UIViewContainer) root.findViewById(Id.ui_dialog_positive_button))
                .getBackground().getDefaultColor().argb);
        assertTrue(root.findViewById(Id.positive_label) instanceof TextWarpperView);
        // content_container fills its parent's width through the MATCH_PARENT marker.
        assertEquals(UIView.MATCH_PARENT, root.findViewById(Id.content_container).getLayoutWidth(), 0f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void takesSizesInDpAndTextSizesInPxOnADenserScreen() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        UIViewContainer root = (UIViewContainer) LayoutInflater.from(activity.getEngine())
                .inflate(Layout.layout_dialog_main, null);

        assertEquals(280f, root.getLayoutWidth(), 0f);
        assertEquals(UIView.WRAP_CONTENT, root.getLayoutHeight(), 0f);
        assertEquals(8f, root.padding().left, 0f);
        assertEquals(1f, root.findViewById(Id.button_divide).getLayoutHeight(), 0f);
        // The text size alone comes back in px, so it changes with density.
        assertEquals(32f, ((TextWarpperView) root.findViewById(Id.positive_label)).getTextView()
                .getTextSize(), 0f);
    }
}
