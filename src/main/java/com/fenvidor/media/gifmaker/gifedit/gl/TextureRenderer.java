/*
 * Draws a texture into the default framebuffer as a centred quad, scaled in clip space so the
 * image keeps its aspect inside the view. init links the program and caches its handles, and must
 * run first with a GL context current. Both size setters recompute the quad, which exists only
 * once all four sizes are non-zero, and renderTexture draws with the quad and viewport last set.
 */
package com.fenvidor.media.gifmaker.gifedit.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture into the view, scaled to fit with its aspect kept. All calls run on the GL
 * thread.
 */
public class TextureRenderer {
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
			+ "attribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\n"
			+ "void main() {\n  gl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n";
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_sampler;\nvarying vec2 v_texcoord;\n"
			+ "void main() {\n  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n}\n";
	/**
	 * Paired in strip order with the quad corners bottom-left, bottom-right, top-left, top-right;
	 * the bottom corners sample t = 1, so texture row t = 0 shows at the top.
	 */
	private static final float[] TEX_VERTICES = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

	private int program;
	private int texSamplerHandle;
	private int texCoordHandle;
	private int posCoordHandle;
	private FloatBuffer texVertices;
	private FloatBuffer posVertices;
	private int viewWidth;
	private int viewHeight;
	private int texWidth;
	private int texHeight;

	public void init() {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, GlHelper.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, GlHelper.loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
		posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
		texVertices = toBuffer(TEX_VERTICES);
	}

	public void release() {
		GLES20.glDeleteProgram(program);
	}

	public void updateTextureSize(int width, int height) {
		texWidth = width;
		texHeight = height;
		computeOutputVertices();
	}

	public void updateViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		computeOutputVertices();
	}

	public void renderTexture(int texId) {
		// Rebinding framebuffer 0 sends the draw to the view even after earlier passes rendered
		// into another framebuffer; the transparent clear leaves the bars beside a letterboxed
		// image transparent.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glUseProgram(program);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
		GLES20.glEnableVertexAttribArray(posCoordHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
		GLES20.glUniform1i(texSamplerHandle, 0);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private void computeOutputVertices() {
		if (viewWidth == 0 || viewHeight == 0 || texWidth == 0 || texHeight == 0) {
			return;
		}
		// Above 1 the texture is relatively wider, so it spans the full width and shrinks in
		// height; example: a 400x200 texture in a 1000x1000 view gives 2.0, so x = 1 and y = 0.5.
		float relativeAspect = (texWidth / (float) texHeight) / (viewWidth / (float) viewHeight);
		float x = relativeAspect > 1.0f ? 1.0f : relativeAspect;
		float y = relativeAspect > 1.0f ? 1.0f / relativeAspect : 1.0f;
		posVertices = toBuffer(new float[] {-x, -y, x, -y, -x, y, x, y});
	}

	/**
	 * Client-side vertex arrays must be direct buffers in native byte order, 4 bytes per float;
	 * rewinding to position 0 makes GL read from the first value.
	 */
	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
