package ui.engine.core;

import app.gl.buffer.ShortIndexBuffer;
import app.render.shader.BatchTextureShader;

import com.ai.engine.base.primitives.ArrayViewRenderer;

/**
 * GL objects that every batch renderer shares: the batch shader and the quad index buffer.
 */
public class RenderResources {
	private final BatchTextureShader batchTextureShader;
	private final ShortIndexBuffer faceBuffer;

	public RenderResources(BaseEngine engine) {
		batchTextureShader = new BatchTextureShader(engine);
		// Two triangles for each item a batch can hold.
		faceBuffer = new ShortIndexBuffer(engine, ArrayViewRenderer.MAX_ELEMENT * 2);
		faceBuffer.fillQuadIndices();
	}

	public BatchTextureShader getBatchTextureShader() {
		return batchTextureShader;
	}

	public ShortIndexBuffer getFaceBuffer() {
		return faceBuffer;
	}
}
