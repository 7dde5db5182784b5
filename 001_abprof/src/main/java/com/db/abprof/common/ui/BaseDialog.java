/*
 * Base for the application's modal dialogs. Each dialog blocks all application windows, has a
 * fixed size, disposes itself on close, carries both application icons and notifies WindowManager
 * once it is closed. The button panel is built during construction through the overridable
 * createButtonPanel; subclasses then create and lay out their own components.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.images.ImageBungle;
import com.db.abprof.common.ui.util.WindowManager;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * Skeleton implementation of a {@link JDialog}. Usually should be extended only from the views.
 */
public abstract class BaseDialog extends JDialog {

	protected ButtonPanel buttonPanel;

	public BaseDialog(String title) {
		this(null, title);
	}

	public BaseDialog(Window owner, String title) {
		// APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is disposed,
		// which is what lets subclasses read a result afterwards.
		super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// This runs inside every subclass's super() call, so overrides run before subclass
		// instance fields are assigned and must not depend on them.
		buttonPanel = createButtonPanel();
		List<Image> icons = new ArrayList<Image>();
		// Both icons must resolve; a null from ImageBungle.getIcon makes getImage throw and the
		// dialog cannot be built.
		icons.add(ImageBungle.getIcon(ImageBungle.AUTOBAHN_ICON_16x16).getImage());
		icons.add(ImageBungle.getIcon(ImageBungle.AUTOBAHN_ICON_32x32).getImage());
		setIconImages(icons);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// windowClosed fires only after dispose, whether that comes from the close box or
				// from a ButtonPanel handler.
				WindowManager.closeWindow();
			}
		});

	}

	/**
	 * Called inside the constructor in order to create required {@link ButtonPanel}.
	 * @return created {@link ButtonPanel}
	 */
	protected ButtonPanel createButtonPanel() {
		return new ButtonPanel(this);
	}

	/**
	 * Override to create additional components.
	 */
	protected abstract void createComponents();

	/***
	 * Override to layout components.
	 */
	protected abstract void layoutComponents();

}
