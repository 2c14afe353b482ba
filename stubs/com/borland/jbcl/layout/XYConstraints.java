// Stand-in for the JBuilder (JBCL) XYConstraints, which cannot be had here; written from the
// callers in manager2 (Dialog_*), which only use this constructor.
package com.borland.jbcl.layout;

/**
 * Place of one component in an XYLayout: left, top, width and height in pixels. A width or
 * height of -1 (any value up to 0) means the component's preferred width or height.
 */
public class XYConstraints {
	public int x;
	public int y;
	public int width;
	public int height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
