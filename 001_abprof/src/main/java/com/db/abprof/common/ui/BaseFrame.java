/*
 * Base for the application's frames, set up the same way as BaseDialog: fixed size, dispose on
 * close, both application icons, and a WindowManager notification after closing.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.images.ImageBungle;
import com.db.abprof.common.ui.util.WindowManager;

import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Skeleton implementation of a {@link JFrame}.
 */
public abstract class BaseFrame extends JFrame {

	public BaseFrame(String title) throws HeadlessException {
		super(title);
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		List<Image> icons = new ArrayList<Image>();
		icons.add(ImageBungle.getIcon(ImageBungle.AUTOBAHN_ICON_16x16).getImage());
		icons.add(ImageBungle.getIcon(ImageBungle.AUTOBAHN_ICON_32x32).getImage());
		setIconImages(icons);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				WindowManager.closeWindow();
			}
		});
	}

	@Override
	public void setVisible(boolean b) {
		// Centres on the owner only when showing and when an owner exists; hiding leaves the
		// position as it is.
		if (b && getOwner() != null) {
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}
}
