/*
 * Keeps a four-vertex quad, centered on the origin, in step with this view's size and default
 * color. Each vertex holds nine floats: three for position, four for RGBA color and two for
 * texture coordinates. Every constructor calls init after super, so the buffer starts from the
 * size the superclass set. Width, height and resize rewrite only the position components that
 * changed. setDefaultColor writes one color into all four vertices. onDraw hands the view to the
 * matrix stack only while it is visible.
 */
package com.ai.engine.base.primitives;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import ui.resources.Styleable;
import app.gl.buffer.FloatDataBuffer;
import ui.engine.core.BaseEngine;
import app.render.geom.RgbaColor;
import app.render.matrix.MatrixStack;

public class ArrayView extends UIView {

	public static final int VERTEX_POSITION_OFFSET = 0;
	public static final int VERTEX_COLOR_OFFSET = 3;
	public static final int VERTEX_COORDINATES_OFFSET = 7;
	
	
	/**
	 * Four vertices of nine floats each, filled by init; every setter below writes into it, so it
	 * must exist before they run.
	 */
	protected FloatDataBuffer mVertexBuffer;
	
	protected float mCurrectWidth = 0;
	protected float mCurrectHeight = 0;
	
	public ArrayView(BaseEngine engine) {
		this(engine, WRAP_CONTENT, WRAP_CONTENT);
	}
	
	/**
	 * A negative size becomes zero, so the quad never inverts. For example, 100 by 40 gives
	 * corners at (±50, ±20), ordered bottom-right, top-right, top-left, bottom-left.
	 */
	private void init() {
		mCurrectWidth = getWidth();
		mCurrectHeight = getHeight();
		float width = (mCurrectWidth < 0) ? 0 : mCurrectWidth;
		float height = (mCurrectHeight < 0) ? 0 : mCurrectHeight;
		float xPos = width / 2;
		float yPos = height / 2;
		
		mVertexBuffer = new FloatDataBuffer(4, 9);
		mVertexBuffer.setValuesAt(0, VERTEX_POSITION_OFFSET, xPos, -yPos, 0f);
		mVertexBuffer.setValuesAt(1, VERTEX_POSITION_OFFSET, xPos, yPos, 0f);
		mVertexBuffer.setValuesAt(2, VERTEX_POSITION_OFFSET, -xPos, yPos, 0f);
		mVertexBuffer.setValuesAt(3, VERTEX_POSITION_OFFSET, -xPos, -yPos, 0f);
		
		mVertexBuffer.setValuesAt(0, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
		mVertexBuffer.setValuesAt(1, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
		mVertexBuffer.setValuesAt(2, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
		mVertexBuffer.setValuesAt(3, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
		
		// V is 0 on the top edge (positive y) and 1 on the bottom edge, so a texture maps upright
		// onto the quad.
		mVertexBuffer.setValuesAt(0, VERTEX_COORDINATES_OFFSET, 1f, 1f);
		mVertexBuffer.setValuesAt(1, VERTEX_COORDINATES_OFFSET, 1f, 0f);
		mVertexBuffer.setValuesAt(2, VERTEX_COORDINATES_OFFSET, 0f, 0f);
		mVertexBuffer.setValuesAt(3, VERTEX_COORDINATES_OFFSET, 0f, 1f);
	}

	@Override
	public RendererCommand createRenderCommand() {
		return null;
	}

	/**
	 * Only the y components change. The half-height comes from the argument, while the cached
	 * height is read back from getHeight.
	 */
	public void height(float height) {
		if(mCurrectHeight != height) {
			setHeight(height);
			mCurrectHeight = getHeight();
			float yPos = height / 2;
			mVertexBuffer.setValuesAt(0, VERTEX_POSITION_OFFSET + 1, -yPos);
			mVertexBuffer.setValuesAt(1, VERTEX_POSITION_OFFSET + 1, yPos);
			mVertexBuffer.setValuesAt(2, VERTEX_POSITION_OFFSET + 1, yPos);
			mVertexBuffer.setValuesAt(3, VERTEX_POSITION_OFFSET + 1, -yPos);
		}
	}

	@Override
	public void onDraw(MatrixStack stack) {
		// A fully transparent view is skipped and never queued for rendering.
		if(alpha() > 0) {
			stack.addItemView(this);
		}
	}

	@Override
	public void onSizeChange(float newWdith, float newHeight,
			float oldWidth, float oldHeight) {
		resize(newWdith, newHeight);
	}

	/**
	 * Returns true if either dimension differed from the cached value. For example, resizing 100
	 * by 40 to 100 by 60 rewrites only the y values and returns true.
	 */
	public boolean resize(float width, float height) {
		boolean isSizeChanged = false;
		if(mCurrectWidth != width) {
			width(width);
			isSizeChanged = true;
		}
		if(mCurrectHeight != height) {
			height(height);
			isSizeChanged = true;
		}
		return isSizeChanged;
	}
	
	public void setDefaultColor(int argb) {
		// Reuses the existing color object rather than allocating a new one on each call.
		if(mDefaultColor == null) {
			mDefaultColor = new RgbaColor();
		}
		mDefaultColor.setArgb(argb);
		setDefaultColor(mDefaultColor);
	}
	
	@Override
	public void setDefaultColor(RgbaColor color) {
		mDefaultColor = color;
		// A null color resets all four vertices to opaque white, the same as init.
		if(color != null) {
			mVertexBuffer.setValuesAt(0, VERTEX_COLOR_OFFSET, color.redF, color.greenF, color.blueF, color.alphaF);
			mVertexBuffer.setValuesAt(1, VERTEX_COLOR_OFFSET, color.redF, color.greenF, color.blueF, color.alphaF);
			mVertexBuffer.setValuesAt(2, VERTEX_COLOR_OFFSET, color.redF, color.greenF, color.blueF, color.alphaF);
			mVertexBuffer.setValuesAt(3, VERTEX_COLOR_OFFSET, color.redF, color.greenF, color.blueF, color.alphaF);
		} else {
			mVertexBuffer.setValuesAt(0, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
			mVertexBuffer.setValuesAt(1, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
			mVertexBuffer.setValuesAt(2, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
			mVertexBuffer.setValuesAt(3, VERTEX_COLOR_OFFSET, 1f, 1f, 1f, 1f);
		}
	}

	public void width(float width) {
		if(mCurrectWidth != width) {
			setWidth(width);
			mCurrectWidth = getWidth();
			float xPos = width / 2;
			mVertexBuffer.setValuesAt(0, VERTEX_POSITION_OFFSET, xPos);
			mVertexBuffer.setValuesAt(1, VERTEX_POSITION_OFFSET, xPos);
			mVertexBuffer.setValuesAt(2, VERTEX_POSITION_OFFSET, -xPos);
			mVertexBuffer.setValuesAt(3, VERTEX_POSITION_OFFSET, -xPos);
		}
	}
	
	public ArrayView(BaseEngine engine, float width, float height) {
		super(engine, width, height);
		init();
	}
	
	public ArrayView(BaseEngine engine,AttributeSet attrs) {
		this(engine, attrs, 0);
	}
	
	public ArrayView(BaseEngine engine,AttributeSet attrs, int defStyle) {
		this(engine, attrs, defStyle, 0);
	}
	
	public ArrayView(BaseEngine engine,AttributeSet attrs, int defStyle, int defRes) {
		super(engine, attrs, defStyle, defRes);
		
		// Must run before the background attribute is applied, because setDefaultColor writes into
		// the vertex buffer.
		init();
		
		//获取属性设置
		TypedArray a = engine.getContext().obtainStyledAttributes(attrs,Styleable.ArrayView);
		//设置背景色
		if(a.hasValue(Styleable.ArrayView_ui_background)) {
			setDefaultColor(a.getColor(Styleable.ArrayView_ui_background, Color.TRANSPARENT));
		}
		// Returns the TypedArray to Android's pool; it must not be used after this call.
		a.recycle();
	}
}
