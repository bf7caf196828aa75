/*
 * Holds a view's transform values, such as position, rotation, scale, pivot, anchor, padding, tint
 * and alpha, along with dirty flags and a slot for a tween child. Each setter writes one component
 * and raises a flag: alpha sets the transform flag, while position, rotation and scale set the
 * layout flag. All flags start true, and no method here clears them.
 */
package app.ui.transform;

import app.render.geom.RgbaColor;
import app.render.geom.Vector3;
import tween.child.TweenChild;
import app.tween.node.TweenChildHolder;

/**
 * 变形状态
 * 
 * 描述位置，旋转，缩放，色调，透明度，轴心等的控制
 *
 */
public class TransformState implements TweenChildHolder{

	public boolean visible = true; 
	
	/**
	 * 轴心
	 */
	protected Vector3 pivot = new Vector3();
	
	/**
	 * 位置
	 */
	protected Vector3 translation = new Vector3();
	/**
	 * 支点
	 */
	protected Vector3 anchor = new Vector3();
	
	/**
	 * 3D坐标
	 */
	protected Vector3 position = new Vector3();
	
	/**
	 * 旋转
	 */
	protected Vector3 rotation = new Vector3();
	/**
	 * 缩放
	 */
	protected Vector3 scale = new Vector3(1,1,1);
	/**
	 * 边框
	 */
	protected Vector3 padding = new Vector3();
	/**
	 * 色调
	 */
	protected RgbaColor tint = new RgbaColor(255,255,255,255);
	/**
	 * Uses a 0 to 255 range, where 255 is fully opaque, matching the tint components.
	 */
	protected float alpha = 255;
	
	/**
	 * 转接状态，是否需要渲染
	 */
	private boolean layoutDirty = true;
	/**
	 * All flags start true, so a new state is treated as changed everywhere.
	 */
	private boolean transformDirty = true;
	private boolean renderDirty = true;
	private boolean hitTestDirty = true;
	
	private boolean pressed = false;
	/**
	 * 默认不可点击
	 */
	private boolean touchable = false;

	/**
	 * Null until setTweenChild is called.
	 */
	private TweenChild tweenChild;
	

	public float getAlpha() {
		return alpha;
	}

	public float getPositionX(){
		return position.x;
	}
	
	public float getPositionY(){
		return position.y;
	}
	
	public float getPositionZ(){
		return position.z;
	}
	
	public float getRotationX(){
		return rotation.x;
	}
	
	public float getRotationY(){
		return rotation.y;
	}
	
	public float getRotationZ(){
		return rotation.z;
	}
	
	public float getScaleX(){
		return scale.x;
	}

	public float getScaleY(){
		return scale.y;
	}

	public float getScaleZ(){
		return scale.z;
	}
	

	@Override
	public TweenChild getTweenChild() {
		return tweenChild;
	}
	
	/**
	 * 变换状态发生改变
	 */
	protected void markTransformDirty() {
		transformDirty = true;
	}
	
	/**
	 * 变换状态发生改变
	 */
	protected void markLayoutDirty() {
		this.layoutDirty = true;
	}
	
	/**
	 * Unlike the position, rotation and scale setters, this marks the transform dirty, not the
	 * layout.
	 */
	public void setAlpha(float alpha){
		this.alpha = alpha;
		markTransformDirty();
	}
	
	public void setRotationZ(float z){
		this.rotation.z = z;
		markLayoutDirty();
	}
	
	public void setPositionZ(float z){
		this.position.z = z;
		markLayoutDirty();
	}
	
	public void setPositionX(float x){
		this.position.x = x;
		markLayoutDirty();
	}
	
	public void setPositionY(float y){
		this.position.y = y;
		markLayoutDirty();
	}
	
	public void setRotationX(float x){
		this.rotation.x = x;
		markLayoutDirty();
	}
	
	public void setRotationY(float y){
		this.rotation.y = y;
		markLayoutDirty();
	}
	
	public void setScaleX(float x){
		this.scale.x = x;
		markLayoutDirty();
	}
	
	public void setScaleY(float y){
		this.scale.y = y;
		markLayoutDirty();
	}
	
	public void setScaleZ(float z){
		this.scale.z = z;
		markLayoutDirty();
	}

	@Override
	public void setTweenChild(TweenChild child) {
		this.tweenChild = child;
	}

	
	

}
