/*
 * Draws the view with a tinted-texture shader whose texture is the blur output of a
 * BlurLayerContainer, for a frosted-glass look. init sets white as the default colour and, when
 * the context is a MenuActivity, attaches that activity's blur layer automatically. The view
 * replaces its render command with one that asks the blur layer to update before the normal draw.
 * This keeps the blur texture current each time this view is drawn. In any other context,
 * setBlurLayer must be called before the view renders, because the command dereferences the layer.
 */
package com.ai.engine.base.widget;

import android.graphics.Color;
import android.util.AttributeSet;

import app.ui.dialog.MenuActivity;
import ui.engine.core.BaseEngine;
import app.render.shader.TintedTextureShader;
import app.render.geom.RgbaColor;

import com.ai.engine.base.primitives.BaseViewExt;
import com.ai.engine.base.primitives.BlurLayerContainer;
import com.ai.engine.base.primitives.RendererCommand;
import com.ai.engine.base.primitives.UIView;

public class GlassView extends BaseViewExt {

    private BlurLayerContainer mBlurLayerContainer;

    public GlassView(BaseEngine engine, float width, float height, int hSegs, int vSegs) {
        super(engine, width, height, hSegs, vSegs);
        init();
    }

    public GlassView(BaseEngine engine, float width, float height, int hSegs, int vSegs,
            RgbaColor color, boolean noMirror, boolean hasColor) {
        super(engine, width, height, hSegs, vSegs, color, noMirror,
                hasColor);
        init();
    }

    public GlassView(BaseEngine engine, int vertexCount, int faceCount, Boolean hasUvs,
            Boolean hasNormal, Boolean hasColor) {
        super(engine, vertexCount, faceCount, hasUvs, hasNormal, hasColor);
        init();
    }

    public GlassView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    public GlassView(BaseEngine engine, AttributeSet attr) {
        super(engine, attr);
        init();
    }

    private void init() {
        setCustomShader(new TintedTextureShader(getEngine()));
        setDefaultColor(new RgbaColor(Color.WHITE));

        // Outside a MenuActivity no layer is attached here, and mBlurLayerContainer stays null
        // until setBlurLayer is called.
        if (getContext() instanceof MenuActivity) {
            setBlurLayer(((MenuActivity) getContext()).getBlurLayer());
        }
    }

    /**
     * The layer must be non-null; its blur texture becomes this view's texture at once.
     */
    public void setBlurLayer(BlurLayerContainer blurLayer) {
        mBlurLayerContainer = blurLayer;
        texture(mBlurLayerContainer.getBlurTexture());
    }

    class GlassViewCommand extends RendererCommand {

        public GlassViewCommand(UIView element, boolean isItemView) {
            super(element, isItemView);
        }

        /**
         * Refreshes the blur layer first, so the texture sampled by the base draw holds the
         * current frame.
         */
        @Override
        public void run() {
            mBlurLayerContainer.updateLayer();
            super.run();
        }
    }

    /**
     * Swaps in the refreshing command for the default one.
     */
    @Override
    public RendererCommand createRenderCommand() {
        return new GlassViewCommand(this, false);
    }
}
