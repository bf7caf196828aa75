/*
 * Empty class with no fields or methods, holding no state.
 */
package com.ai.engine.base.primitives;

public class AttachInfo {
}
