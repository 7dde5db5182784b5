/*
 * Draws an icon loaded through ImageBungle.getIcon, stretched to fill the panel. fixSize pins the
 * panel to the icon's own width and height.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.images.ImageBungle;
import com.db.abprof.common.ui.util.UIUtil;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ImagePanel extends JPanel {
	private ImageIcon imageIcon;

	public ImagePanel(String iconPath) {
		setIconPath(iconPath);
	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	public void setIconPath(String iconPath) {
		// Replaces the icon and schedules a repaint so the new image is shown.
		imageIcon = ImageBungle.getIcon(iconPath);
		repaint();
	}

	/**
	 * Returns this so it can be chained, as in new ImagePanel(path).fixSize().
	 */
	public ImagePanel fixSize() {
		UIUtil.fixSize(this, new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight()));

		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.drawImage(imageIcon.getImage(), 0, 0, getWidth(), getHeight(), null);
	}

}
