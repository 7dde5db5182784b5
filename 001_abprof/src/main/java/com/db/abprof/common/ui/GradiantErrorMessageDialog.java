/*
 * Message dialog variant whose button row holds only the OK button, centred. It builds a plain
 * ButtonPanel, empties it and adds OK back, so accepting just disposes the dialog without
 * assigning value. OK remains the Enter default set by the parent constructor.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIConstants;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class GradiantErrorMessageDialog extends GradiantMessageDialog {

	private static final String OK_BUTTON = "dialog.ok.title";
	private static final String SEND_ERROR_REPORT = "connect.server-send.text";


	/**
	 * Constructor for the {@link GradiantErrorMessageDialog}.
	 * @param owner the frame that owns this dialog.
	 * @param title the title of the dialog.
	 * @param message the message that will be shown inside the dialog.
	 * @param icon the icon that will be shown inside the dialog.
	 */
	public GradiantErrorMessageDialog(Window owner, String title, Object message, ImageIcon icon) {
		super(owner,title,message,icon);
	}

	@Override
	protected ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel(this) {

			@Override
			protected JButton createButton(String messageID, ActionListener actionListener) {
				Dimension buttonSize = UIConstants.BUTTON_SIZE;
				JButton btn = GradientButton.create(Localizator.getValue(messageID), buttonSize);
				btn.addActionListener(actionListener);
				return btn;
			}
		};
		// removeAll drops the Cancel button and the spacer, but the Escape binding registered on
		// the panel stays in place, so Escape still disposes the dialog.
		buttonPanel.removeAll();
		// Replaces the panel's right-aligned, gapless FlowLayout with a centred one that uses
		// default gaps.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(buttonPanel.okButton);
		return buttonPanel;
	}

}
