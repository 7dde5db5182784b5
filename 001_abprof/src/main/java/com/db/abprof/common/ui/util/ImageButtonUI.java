/*
 * Paints buttons on top of the Windows look and feel by stretching a GIF over the whole button
 * area and drawing the label in bold over it. A single shared instance serves every button through
 * createUI, so both icons are loaded once, when the class initializes. The pressed and unpressed
 * icons load the same path, so pressing changes only the text colour.
 */
package com.db.abprof.common.ui.util;

import com.db.abprof.common.images.ImageBungle;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import sun.swing.SwingUtilities2;

public class ImageButtonUI extends WindowsButtonUI {
	/**
	 * createUI returns this object for every component, so it must hold no per-button state.
	 */
	protected static ImageButtonUI imageButtonUI = new ImageButtonUI();
	private ImageIcon unpressedIcon = ImageBungle.getIcon(ImageBungle.BUTTON_IMG);
	private ImageIcon pressedIcon = ImageBungle.getIcon(ImageBungle.BUTTON_IMG);
	private ImageButtonUI() {
	}

	public static ImageButtonUI createUI(JComponent c) {
		return imageButtonUI;
	}

	@Override protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
        ButtonModel model = b.getModel();
        FontMetrics fm = SwingUtilities2.getFontMetrics(b, g);
        int mnemonicIndex = b.getDisplayedMnemonicIndex();
         
        ImageIcon img = model.isPressed() ? pressedIcon : unpressedIcon;
        // Scales the full source image, from corner (0,0) to the icon's width and height, onto the
        // button's current size.
        g.drawImage(img.getImage(), 0, 0,b.getSize().width,b.getSize().height,0,0,img.getIconWidth(),img.getIconHeight(),   null);
        /* Draw the Text */
        g.setColor(model.isRollover() ||model.isPressed() ? UIConstants.ENABLED_TEXT_FOREGROUND : UIConstants.DISABLED_TEXT_FOREGROUND);
        // Derives a bold variant of whatever font the Graphics currently holds.
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        // The baseline is the text rectangle's top plus the font ascent; getTextShiftOffset adds
        // the same shift to both coordinates.
        SwingUtilities2.drawStringUnderlineCharAt(b, g,text, mnemonicIndex, textRect.x + getTextShiftOffset(),textRect.y + fm.getAscent() + getTextShiftOffset());
    }
}
