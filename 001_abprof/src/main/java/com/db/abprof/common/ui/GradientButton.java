/*
 * Factory for JButtons drawn by ImageButtonUI, with a preferred size that is either the shared
 * UIConstants.BUTTON_SIZE or a size the caller supplies.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.ui.util.ImageButtonUI;
import com.db.abprof.common.ui.util.UIConstants;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Factory class for creating several types of gradient buttons used in the application.
 */
public class GradientButton {

	/**
	 * A button with fixed {@link Dimension}.
	 * @param text the text that will appear as button label.
	 * @return a {@link JButton}
	 */
	public static JButton create(String text) {
		JButton btn = new JButton(text);
		// The UI delegate is set on each button and replaces the look-and-feel default for that
		// button.
		btn.setUI(ImageButtonUI.createUI(btn));
		// Only the preferred size is set; the layout manager decides the final size, and the
		// FlowLayout used in ButtonPanel honours it.
		btn.setPreferredSize(UIConstants.BUTTON_SIZE);

		return btn;
	}
	
	/**
	 * A button with given {@link Dimension}.
	 * @param text the text that will appear as button label.
	 * @param dim the {@link Dimension} that the button should have.
	 * @return a {@link JButton}
	 */
	public static JButton create(String text, Dimension dim) {
		JButton btn = new JButton(text);
		btn.setUI(ImageButtonUI.createUI(btn));
		// Callers such as the error dialogs pass 130x20 here for their wider buttons.
		btn.setPreferredSize(dim);

		return btn;
	}

}
