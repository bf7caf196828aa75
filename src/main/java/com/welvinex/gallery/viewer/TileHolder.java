/*
 * Owns one image bitmap and the texture built from it, or just a size while nothing is loaded. The
 * bitmap-taking constructor builds and attaches a texture at once, while the size-only constructor
 * leaves both empty. takeFrom moves another holder's bitmap and texture into this one and releases
 * the donor. release drops both, returning the bitmap to the shared BitmapPool.
 */
package com.welvinex.gallery.viewer;

import android.graphics.Bitmap;

import app.gfx.texture.BitmapTexture;
import ui.engine.core.BaseEngine;
import com.welvinex.gallery.data.media.BitmapPool;

public class TileHolder {
    private int width;
    private int height;
    private int level = 0;
    private BaseEngine engine;
	
	/**
	 * The size is taken from the bitmap, and the texture is created and attached at once, so a
	 * holder built this way is loaded from the start.
	 */
	public TileHolder(BaseEngine engine, 
            Bitmap bitmap, int level) {
		this.engine = engine;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.bitmap = bitmap;
        this.level = level;
        BitmapTexture texture = new BitmapTexture(this.engine, bitmap);
        texture.attach();
        this.texture = texture;
    }
	
	private BitmapTexture texture;
	
	public BitmapTexture getTexture() {
		return texture;
	}
	
	public Bitmap bitmap;
	
	/**
	 * Placeholder with only a size; bitmap and texture stay null until another holder's are taken
	 * over.
	 */
	public TileHolder(int width, int height) {
        this.setSize(width, height);
    }
  
    public void setSizeIfUnloaded(int width, int height) {
        // A loaded holder keeps its bitmap's size, and a zero width or height is ignored so a
        // known size is not lost.
        if (bitmap != null) return;
        
        if (width == 0 || height == 0) return;
        
        setSize(width, height);
    }
    
    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    public int getWidth(){
    	return width;
    }
    
    public int getHeight(){
    	return height;
    }
    
    /**
     * Takes over the size, bitmap and texture of the given holder, then releases it.
     */
    public TileHolder takeFrom(TileHolder holder) {
        // A null donor leaves this holder unchanged.
        if (holder == null) return this;
        if (!(holder instanceof TileHolder)) {
        	this.release();
            return holder;
        }

        // The size is copied even when the donor has no texture; in that case this holder keeps
        // its own bitmap and texture.
        this.width = holder.width;
        this.height = holder.height;
        
        if(holder.texture != null){
        	// This holder's previous bitmap goes back to the pool before being replaced.
        	if(this.bitmap != null){ 
            	BitmapPool.getInstance().recycle(this.bitmap);
        	}
        	if(this.texture != null){       		
        		this.texture.requestUpload();
        	}
        	this.bitmap=holder.bitmap;
        	this.texture=holder.texture;
        	// Clearing the donor's references keeps the release below from recycling the bitmap
        	// this holder now owns.
        	holder.bitmap=null;
        	holder.texture=null;
        }

        holder.release();
        return this;
    }
    
    public void release() {
        if (this.texture != null) {
        	// requestUpload is called on the texture before the holder drops its reference to it.
        	this.texture.requestUpload();
        	this.texture = null;
        }
        if (this.bitmap != null) {
        	BitmapPool.getInstance().recycle(this.bitmap);
        	this.bitmap = null;
        }
    }
}
