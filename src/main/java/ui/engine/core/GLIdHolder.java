/*
 * Mutable holder for a GL object id, where 0 means no valid object.
 */
package ui.engine.core;

/**
 * 缓存对象记录
 *
 */
public class GLIdHolder {
	int value;

	public void setValue(int id) {
		this.value = id;
	}

	public boolean isValid() {
		return value != 0;
	}

	public int getValue() {
		return value;
	}
}
