/*
 * Shows a menu dialog with two items under Robolectric and taps one of them. The test checks that
 * rows are found by their item ids and carry their titles. It also checks that the picked id
 * reaches the listener and the popup closes.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.widget.TextWarpperView;

import java.util.ArrayList;
import java.util.List;

import app.render.geom.Vector3;
import testsupport.Frames;
import ui.engine.core.BaseEngine;
import ui.resources.Id;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    @Test
    public void listsItemsAndReportsThePickedId() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        Frames.surface(engine);
        MenuDialog dialog = new MenuDialog(activity);
        dialog.addItem(7, "Share");
        dialog.addItem(9, "Delete");
        final List<Integer> picked = new ArrayList<>();
        dialog.setItemListener(picked::add);
        dialog.show();
        // Twenty frames, 16 ms apart, run before the rows are looked up.
        Frames.frames(engine, 20, 16);

        UIView row = dialog.findViewById(9);
        assertEquals("Delete", ((TextWarpperView) row.findViewById(Id.ui_dialog_menu_title))
                .getTextView().getText().toString());
        assertNotNull(dialog.findViewById(7));
        // The tap lands on the row's layout centre, taken in global coordinates.
        Vector3 centre = row.localLayoutToGlobal(new Vector3());
        Frames.tap(engine, centre.x, centre.y);
        Frames.frames(engine, 20, 16);
        // Only id 9 is reported, once, and the dialog has left the popup stack.
        assertEquals(List.of(9), picked);
        assertTrue(activity.getPopupManager().stack.isEmpty());
    }
}
