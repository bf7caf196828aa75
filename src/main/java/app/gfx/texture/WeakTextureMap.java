package app.gfx.texture;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Textures by key, held weakly: a texture that no view holds any more can be collected, and its GL
 * texture is then released through its finalizer.
 */
public class WeakTextureMap {
  private final SparseArray<WeakReference<TextureBase>> mTextures = new SparseArray<>();

  /**
   * null when the key was never put or its texture was collected.
   */
  public synchronized TextureBase get(int key) {
    WeakReference<TextureBase> ref = mTextures.get(key);
    return ref == null ? null : ref.get();
  }

  public synchronized void put(int key, TextureBase texture) {
    mTextures.put(key, new WeakReference<>(texture));
  }
}
