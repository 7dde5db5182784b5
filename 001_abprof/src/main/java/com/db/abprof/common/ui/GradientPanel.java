/*
 * Lets JPanel paint as usual, then paints a vertical gradient from UIConstants.GRADIENT_TOP at
 * the top edge to UIConstants.GRADIENT_BOTTOM at the panel's height over its background.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.ui.util.UIConstants;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class GradientPanel extends JPanel {
	public GradientPanel() {
		super();
	}

	public GradientPanel(GridBagLayout gridBagLayout) {
		super(gridBagLayout);
	}

	public void paintComponent(Graphics g) {
		// First, so that an opaque panel's background fill does not cover the gradient.
		super.paintComponent(g);
		int w = getWidth();
		int h = getHeight();
		Graphics2D g2d = (Graphics2D) g;

		// The gradient is rebuilt on every paint from the current height, so it always spans the
		// whole panel; at h=200 the bottom colour is reached at y=200.
		GradientPaint gp = new GradientPaint(0, 0, UIConstants.GRADIENT_TOP, 0, h, UIConstants.GRADIENT_BOTTOM);

		g2d.setPaint(gp);
		g2d.fillRect(0, 0, w, h);

		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	}
}
