// Stand-in for the JBuilder (JBCL) XYLayout, which cannot be had here; written from the callers
// in manager2 (Dialog_*): no-arg constructor, setWidth, setHeight, components added with an
// XYConstraints.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Absolute layout: each component sits at the x, y, width and height of its XYConstraints
 * (a width or height up to 0 takes the preferred size; a component added without constraints
 * sits at 0,0 in its preferred size). The container's preferred size is the width and height
 * set here, or else what the components cover.
 */
public class XYLayout implements LayoutManager2 {
	private int width = -1;
	private int height = -1;
	private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

	public XYLayout() {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void addLayoutComponent(Component comp, Object c) {
		if (c instanceof XYConstraints)
			constraints.put(comp, (XYConstraints) c);
		else
			constraints.remove(comp);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/** x, y, width, height of comp, measured from the inside of the container's insets. */
	private int[] bounds(Component comp) {
		XYConstraints c = constraints.get(comp);
		int x = c == null ? 0 : c.x;
		int y = c == null ? 0 : c.y;
		int w = c == null ? -1 : c.width;
		int h = c == null ? -1 : c.height;
		if (w <= 0 || h <= 0) {
			Dimension d = comp.getPreferredSize();
			if (w <= 0)
				w = d.width;
			if (h <= 0)
				h = d.height;
		}
		return new int[] { x, y, w, h };
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			int w = 0;
			int h = 0;
			if (width <= 0 || height <= 0) {
				for (Component comp : parent.getComponents()) {
					if (!comp.isVisible())
						continue;
					int[] b = bounds(comp);
					w = Math.max(w, b[0] + b[2]);
					h = Math.max(h, b[1] + b[3]);
				}
			}
			if (width > 0)
				w = width;
			if (height > 0)
				h = height;
			Insets in = parent.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			for (Component comp : parent.getComponents()) {
				int[] b = bounds(comp);
				comp.setBounds(in.left + b[0], in.top + b[1], b[2], b[3]);
			}
		}
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
