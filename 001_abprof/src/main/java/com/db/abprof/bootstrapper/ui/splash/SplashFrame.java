/*
 * Builds an undecorated, centred window whose content is a fixed-size image, with a message label
 * and a hidden progress bar along its bottom edge. The widgets must be created before they are
 * laid out. setUndecorated comes before pack, since it must be called before the window becomes
 * displayable. showMessage sets the label's text and colour, and getProgressBar hands the bar out
 * so callers can show it and drive it.
 */
package com.db.abprof.bootstrapper.ui.splash;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.images.ImageBungle;
import com.db.abprof.common.ui.BaseFrame;
import com.db.abprof.common.ui.ImagePanel;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Paints the splash screen with a progress bar and info label.
 */
public class SplashFrame extends BaseFrame {

	private static final Color PROGRESS_BAR_COLOR = new Color(1, 83, 157);
	
	private static final String TITLE = "splash.title";
	
	private JLabel info;
	private JProgressBar progress;
	
	public SplashFrame() throws HeadlessException {
		super(Localizator.getValue(TITLE));
		createComponents();
		layoutComponents();
		
		setUndecorated(true);
		pack();
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
	}
	
	protected void createComponents() {
		info = new JLabel();
		info.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		progress = new JProgressBar();
		// Uses the basic progress bar look whatever look and feel is installed, with a border from
		// the Windows look and feel classes.
		progress.setUI(new BasicProgressBarUI());
		progress.setBorder(new WindowsBorders.ProgressBarBorder(UIManager.getColor("ProgressBar.shadow"), UIManager.getColor("ProgressBar.highlight")));
		progress.setForeground(PROGRESS_BAR_COLOR);
		progress.setOpaque(true);
		// Stays hidden until a caller makes it visible through getProgressBar.
		progress.setVisible(false);
	}
	
	protected void layoutComponents() {
		ImagePanel content = new ImagePanel(ImageBungle.SPLASH_IMG);
		content.fixSize();
		content.setLayout(new GridBagLayout());
		content.setOpaque(false);
		setContentPane(content);
		
		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER puts the glue on a row of its own, and weighty 1 gives it all the spare
		// height, which pushes the label and bar to the bottom.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1;
		
		content.add(Box.createGlue(), gbc);
		
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		// 0.1 against the bar's 100 sends nearly all spare width to the bar; for example, 100
		// extra pixels give the label only about 0.1.
		gbc.weightx = 0.1;
		gbc.insets = new Insets(0, 2, 2, 5);
		gbc.anchor = GridBagConstraints.WEST;
		content.add(info, gbc);
		
		gbc.weightx = 100;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// This mutates the same Insets object given to the label. GridBagLayout copies the
		// constraints on add, so only the bar gets the zero left inset.
		gbc.insets.left = 0;
		content.add(progress, gbc);
	}

	public void showMessage(String message, Color color) {
		info.setText(message);
		info.setForeground(color);
	}
	
	public JProgressBar getProgressBar() {
		return progress;
	}
}
