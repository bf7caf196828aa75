/*
 * Builds a full-screen linear layout with an action bar row, which holds a title and buttons, and
 * a navigation bar row. The action bar height comes from a dimension resource, and the navigation
 * row is shown only outside landscape. onFinishInflate looks up the three child views by id, and
 * calculatePadding uses them on attach and after every configuration change. The layout must
 * therefore supply those ids, and inflation must finish before attach. init casts the context to
 * MenuActivity, so the view can only be created in such an activity. addMenuIcon and setTitle also
 * depend on the views found during inflation.
 */
package com.welvinex.gallery.view;

import android.content.res.Configuration;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.ui.dialog.MenuActivity;
import app.gfx.texture.ResourceTexture;

import com.ai.engine.base.primitives.ArrayView;
import com.ai.engine.base.primitives.UIViewContainer;
import com.ai.engine.base.widget.TextWarpperView;
import com.ai.engine.base.widget.UILinearLayout;
import com.welvinex.gallery.R;

public class TopLayerContainer extends UILinearLayout {

    private UILinearLayout mActionBarContainer;

    private TextWarpperView mTitleView;

    private UILinearLayout mNavigationBarContainer;

    private MenuActivity mUIStateActivity;

    /**
     * Takes its engine from the menu, while init still reads the activity from getContext().
     */
    public TopLayerContainer(MenuActivity menu) {
        super(menu.getEngine(), MATCH_PARENT, MATCH_PARENT);
        init();
    }

    public TopLayerContainer(BaseEngine engine, AttributeSet as) {
        // Style values of 0 are passed down through the chained constructors.
        this(engine, as, 0);
    }

    public TopLayerContainer(BaseEngine engine, AttributeSet as, int defaultStyle) {
        this(engine, as, defaultStyle, 0);
    }

    public TopLayerContainer(BaseEngine engine, AttributeSet as, int defaultStyle, int extraStyle) {
        super(engine, as, defaultStyle, extraStyle);
        init();
    }

    /**
     * Despite its name, this sets visibility and height rather than padding. It reads both the
     * activity's current orientation and the rows found in onFinishInflate.
     */
    private void calculatePadding() {
        // The navigation bar row is hidden in landscape
        if (mUIStateActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mNavigationBarContainer.visible(true);
        } else {
            mNavigationBarContainer.visible(false);
        }
        float actionBarHeight = DimensionUtils.getDimensionDp(getEngine(), R.dimen.action_bar_default_height_material);
        // The action bar row is re-sized from the resource on each call, so a
        // configuration-specific dimension value is applied after rotation.
        mActionBarContainer.setLayoutHeight(actionBarHeight);
    }

    private void init() {
        // Throws ClassCastException if the context is not a MenuActivity.
        mUIStateActivity = (MenuActivity) getContext();
    }

    /**
     * Appends a 48-wide button to the end of the action bar row, with the given id. This
     * needs onFinishInflate to have run.
     */
    public ActionBarButton addMenuIcon(int id, int resId) {
        ActionBarButton menuActionFuncation = new ActionBarButton(getEngine(), resId);
        menuActionFuncation.setId(id);
        mActionBarContainer.addChild(menuActionFuncation);
        return menuActionFuncation;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        calculatePadding();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        calculatePadding();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups are cast without a null check, and the results are used later in
        // calculatePadding, addMenuIcon and setTitle.
        mActionBarContainer = (UILinearLayout) findViewById(R.id.action_bar_container);
        mTitleView = (TextWarpperView) findViewById(R.id.action_bar_title);
        mNavigationBarContainer = (UILinearLayout) findViewById(R.id.navigation_bar_container);

    }

    /**
     * A cell 48 wide and as high as its parent, holding a 24 by 24 icon textured from a resource
     * id. setImageResource swaps that texture in place.
     */
    public class ActionBarButton extends UIViewContainer {
        /**
         * Created by the field initializer after the superclass constructor runs, and textured in
         * the constructor body.
         */
        ArrayView mButton = new ArrayView(getEngine(), 24, 24);

        public ActionBarButton(BaseEngine engine, int resId) {
            super(engine, 48, MATCH_PARENT);
            mButton.texture(
                    ResourceTexture.obtain(getEngine(), resId));
            addChild(mButton);
        }

        public void setImageResource(int resId) {
            mButton.texture(ResourceTexture.obtain(getEngine(), resId));
        }
    }

    /**
     * After the text changes, the wrapper's texture, measurement and drawing are each invalidated,
     * so a title of a different length is redrawn and resized.
     */
    public void setTitle(String title) {
        mTitleView.getTextView().setText(title);
        mTitleView.invalidateTexture();
        mTitleView.invalidateMeasure();
        mTitleView.invalidate();
    }

}
