/*
 * Shows one bitmap on an OpenGL ES 2 surface, filtered by an Android media effect that is chosen
 * from the options menu. The UI thread sets the source bitmap and the effect id, then asks for a
 * render. The GL thread does the rest in onDrawFrame. On the first draw in each GL context it
 * builds the effect context and renderer. On every draw it uploads the bitmap into the first of
 * two textures, applies the effect into the second and draws whichever texture suits the chosen
 * effect. The surface renders only on request, so a change appears only after requestRender. A new
 * GL context clears the flags, so the next draw rebuilds everything.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.media.gifmaker.gifedit.gl.TextureRenderer;
import com.fenvidor.media.gifmakeruyqt.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EffectsFragment extends Fragment implements GLSurfaceView.Renderer  {

    /**
     * Null until onViewCreated; the lifecycle methods check it before use.
     */
    private GLSurfaceView surfaceView;
    /**
     * True once the two texture names exist in the current GL context. It is cleared in
     * onSurfaceCreated.
     */
    boolean sourceUploaded;
    /**
     * Written on the UI thread and read on the GL thread in onDrawFrame.
     */
    Bitmap sourceBitmap;
    /**
     * Size of the last uploaded bitmap. applyEffect uses it as the output size.
     */
    private int width;
    private int height;
    private TextureRenderer textureRenderer = new TextureRenderer();
    /**
     * Index 0 holds the uploaded source bitmap, and index 1 holds the effect's output.
     */
    private int[] textures = new int[2];
    /**
     * True once effectContext and the renderer have been set up in the current GL context.
     */
    private boolean contextReady;
    /**
     * A menu item id, where R.id.none means the source is drawn unfiltered. It is saved under
     * "current_effect".
     */
    private int effectId;
    /**
     * Null until created and again after each new surface.
     */
    private Effect currentEffect;
    /**
     * Null until the first draw, because it needs a current GL context.
     */
    private EffectContext effectContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no menu callbacks, so no effect could be picked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_effects, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        surfaceView = (GLSurfaceView) view.findViewById(R.id.effectsview);
        // The media effects and the GLES20 calls need an ES 2 context.
        surfaceView.setEGLContextClientVersion(2);
        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil. Together with the
        // translucent format, the alpha channel lets the surface show through.
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceView.setRenderer(this);
        // Draws happen only on requestRender, not continuously.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        if (savedInstanceState != null &&
                savedInstanceState.containsKey("current_effect")){

        }

        // The view always starts with grayscale. The effect is built later, on the render thread.
        selectEffect(R.id.grayscale);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.media_effects, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item id becomes the effect id. Returning true marks the menu event handled.
        selectEffect(item.getItemId());
        surfaceView.requestRender();
        return true;
    }

    @Override
    public void onResume() {
        // GLSurfaceView needs these calls to resume and pause its render thread. Pausing can lose
        // the GL context, which leads to onSurfaceCreated.
        if (surfaceView != null)
            surfaceView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (surfaceView != null)
            surfaceView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Renderer resources are released only if the view was ever created.
        if (surfaceView != null)
            textureRenderer.release();
        super.onDestroy();
    }

    public void setSourceBitmap(Bitmap bitmap){
        // A null bitmap is ignored and the previous source stays. The request moves the upload
        // onto the render thread; before the view exists the first draw uploads it.
        if (bitmap != null) {
            sourceBitmap = bitmap;
            if (surfaceView != null)
                surfaceView.requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each call brings a new GL context, as after a pause, and what the old one held is gone,
        // so the next draw makes the effect context, renderer, textures and effect again.
        contextReady = false;
        sourceUploaded = false;
        currentEffect = null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The size is only forwarded once the renderer exists.
        if (textureRenderer != null)
            textureRenderer.updateViewSize(width, height);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onViewCreated checks.
        outState.putInt("current_effect", effectId);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // EffectContext.createWithCurrentGlContext needs a GL context that is current, and that
        // holds only on the render thread. The flag limits this setup to the first draw in each
        // GL context.
        if (!contextReady) {
            effectContext = EffectContext.createWithCurrentGlContext();
            textureRenderer.init();
            contextReady = true;
        }

        // Nothing is drawn until a bitmap is set. Each draw re-uploads the bitmap and, unless the
        // effect is none, rebuilds and reapplies the effect, so a new pick or bitmap shows on the
        // next render.
        if (sourceBitmap != null) {
            uploadSourceTexture();
            if (effectId != R.id.none) {
                // This also covers a queued createEffect from selectEffect that ran before
                // effectContext existed and returned early.
                createEffect();
                applyEffect();
            }
            selectOutputTexture();
        }
    }

    /**
     * With an effect, the output texture is drawn; with R.id.none, the raw source is drawn.
     */
    private void selectOutputTexture() {
        if (effectId != R.id.none) {
            textureRenderer.renderTexture(textures[1]);
        } else {
            textureRenderer.renderTexture(textures[0]);
        }
    }

    private void uploadSourceTexture() {
        if (sourceBitmap != null) {
            // Upload texture. The two textures are made once per GL context and reused.
            if (!sourceUploaded)
                GLES20.glGenTextures(2, textures, 0);
            sourceUploaded = true;
            Bitmap bitmap = sourceBitmap;
            // The size is kept for applyEffect and the renderer, so the output matches the source.
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // The renderer gets the texture size here, while onSurfaceChanged gives it the view
            // size.
            textureRenderer.updateTextureSize(width, height);
            // texImage2D writes into whichever texture is bound, so binding textures[0] first
            // makes it the source. GlHelper.initTextureParams then runs while it is still bound.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            com.fenvidor.media.gifmaker.gifedit.gl.GlHelper.initTextureParams();
        }

    }


    /**
     * The id is set on the UI thread right away, and the effect is built on the GL thread through
     * queueEvent. surfaceView must already exist, as it does after onViewCreated.
     */
    private void selectEffect(int id) {
        effectId = id;
        // Effects belong to the GL context, so they are built on the render thread.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                createEffect();
            }
        });
    }

    /**
     * Does nothing until the first draw has made effectContext. After that it releases any
     * previous effect and builds the one for effectId with fixed parameters. For example, R.id.bw
     * gives a black-and-white effect with black 0.1 and white 0.7.
     */
    private void createEffect() {
        if(effectContext == null){
            return;
        }

        EffectFactory factory = effectContext.getFactory();
        // onDrawFrame calls this on every draw with an effect, so the old effect is freed before
        // it is replaced.
        if (currentEffect != null) {
            currentEffect.release();
        }
        switch (effectId) {
            case R.id.none:
                break;
            case R.id.autofix:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_AUTOFIX);
                currentEffect.setParameter("scale", 0.5f);
                break;
            case R.id.bw:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_BLACKWHITE);
                currentEffect.setParameter("black", .1f);
                currentEffect.setParameter("white", .7f);
                break;
            case R.id.brightness:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_BRIGHTNESS);
                currentEffect.setParameter("brightness", 2.0f);
                break;
            case R.id.contrast:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_CONTRAST);
                currentEffect.setParameter("contrast", 1.4f);
                break;
            case R.id.crossprocess:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_CROSSPROCESS);
                break;
            case R.id.documentary:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_DOCUMENTARY);
                break;
            case R.id.duotone:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_DUOTONE);
                currentEffect.setParameter("first_color", Color.YELLOW);
                currentEffect.setParameter("second_color", Color.DKGRAY);
                break;
            case R.id.filllight:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_FILLLIGHT);
                currentEffect.setParameter("strength", .8f);
                break;
            case R.id.fisheye:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_FISHEYE);
                currentEffect.setParameter("scale", .5f);
                break;
            case R.id.flipvert:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_FLIP);
                currentEffect.setParameter("vertical", true);
                break;
            case R.id.fliphor:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_FLIP);
                currentEffect.setParameter("horizontal", true);
                break;
            case R.id.grain:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_GRAIN);
                currentEffect.setParameter("strength", 1.0f);
                break;
            case R.id.grayscale:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_GRAYSCALE);
                break;
            case R.id.lomoish:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_LOMOISH);
                break;
            case R.id.negative:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_NEGATIVE);
                break;
            case R.id.posterize:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_POSTERIZE);
                break;
            case R.id.rotate:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_ROTATE);
                currentEffect.setParameter("angle", 180);
                break;
            case R.id.saturate:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_SATURATE);
                currentEffect.setParameter("scale", .5f);
                break;
            case R.id.sepia:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_SEPIA);
                break;
            case R.id.sharpen:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_SHARPEN);
                break;
            case R.id.temperature:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_TEMPERATURE);
                currentEffect.setParameter("scale", .9f);
                break;
            case R.id.tint:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_TINT);
                currentEffect.setParameter("tint", Color.MAGENTA);
                break;
            case R.id.vignette:
                currentEffect = factory.createEffect(
                        EffectFactory.EFFECT_VIGNETTE);
                currentEffect.setParameter("scale", .5f);
                break;
            default:
                break;

        }
    }

    /**
     * Reads textures[0] at the uploaded width and height and writes the result into textures[1].
     * onDrawFrame calls it only after the upload and createEffect.
     */
    private void applyEffect() {
        currentEffect.apply(textures[0], width, height, textures[1]);
    }

}
