/*
 * Drives a prompt dialog shown over a started page. It checks the title and the button labels, and
 * that each button's click reaches the shared listener with its button constant. It also checks
 * the back key, which first closes an open popup and only on a second press finishes the activity.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.TextWarpperView;

import java.util.ArrayList;
import java.util.List;

import app.render.geom.Vector3;
import testsupport.Frames;
import ui.engine.core.BaseEngine;
import ui.resources.Id;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {
    /**
     * Empty page class, so the menu controller has a page under the dialog for back to reach.
     */
    public static class Page extends BasePage {
    }

    /**
     * Button constants in the order the listener got them, shared by every dialog that show
     * builds.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Test
    public void buttonsReachTheirListenersAndBackClosesThePopupBeforeThePage() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        Frames.surface(engine);
        activity.getMenuController().startPage(Page.class, 0, null);

        PromptDialog dialog = show(activity);
        UIViewContainer content = (UIViewContainer) dialog.findViewById(Id.content_container);
        assertEquals("Delete?", text(content.getChildAt(0)));
        assertEquals(activity.getString(android.R.string.cancel), text(dialog.findViewById(Id.negative_label)));
        assertEquals(activity.getString(android.R.string.ok), text(dialog.findViewById(Id.positive_label)));
        tap(engine, dialog.findViewById(Id.ui_dialog_negative_button));
        // The positive button is tapped on a second dialog, shown after the first one was tapped.
        tap(engine, show(activity).findViewById(Id.ui_dialog_positive_button));
        assertEquals(List.of(PromptDialog.BUTTON_NEGATIVE, PromptDialog.BUTTON_POSITIVE), clicks);
        assertTrue(activity.getPopupManager().stack.isEmpty());

        show(activity);
        // With a popup open, back dismisses it and the activity stays alive.
        activity.onBackPressed();
        Frames.frames(engine, 20, 16);
        assertTrue(activity.getPopupManager().stack.isEmpty());
        assertFalse(activity.isFinishing());
        // With no popup left, back falls through and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a dialog whose two buttons both feed clicks, shows it and runs frames. It then
     * asserts that the dialog became the popup manager's current popup.
     */
    private PromptDialog show(MenuActivity activity) {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setTitle("Delete?");
        PromptDialog.ButtonListener listener = (d, which) -> clicks.add(which);
        dialog.setNegativeButton(android.R.string.cancel, listener);
        dialog.setPositiveButton(android.R.string.ok, listener);
        dialog.show();
        Frames.frames(activity.getEngine(), 20, 16);
        assertSame(dialog, activity.getPopupManager().current);
        return dialog;
    }

    private static String text(UIView label) {
        return ((TextWarpperView) label).getTextView().getText().toString();
    }

    /**
     * Taps the view's global layout centre, then runs frames so the click is processed.
     */
    private static void tap(BaseEngine engine, UIView button) {
        Vector3 centre = button.localLayoutToGlobal(new Vector3());
        Frames.tap(engine, centre.x, centre.y);
        Frames.frames(engine, 20, 16);
    }
}
