/*
 * Error dialog with an OK button and a second button labelled from the send-report key. OK stores
 * YES_OPTION and the second button or Escape stores NO_OPTION, each before disposing; the caller
 * reads the choice with getValue. The second button is made wider than the standard button size.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIConstants;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class GradiantErrorOptionDialog extends GradiantMessageDialog {

	private static final String OK_BUTTON = "dialog.ok.title";
	private static final String SEND_ERROR_REPORT = "connect.server-send.text";

	/**
	 * Constructor for the {@link GradiantErrorOptionDialog}.
	 * @param owner the frame that owns this dialog.
	 * @param title the title of the dialog.
	 * @param message the message that will be shown inside the dialog.
	 * @param icon the icon that will be shown inside the dialog.
	 */
	public GradiantErrorOptionDialog(Window owner, String title, Object message, ImageIcon icon) {
		super(owner,title,message,icon);
	}

	@Override
	protected ButtonPanel createButtonPanel() {
		// This panel replaces the parent's, so the parent's hiding of Cancel does not apply and
		// both buttons show.
		return new ButtonPanel(this, Localizator.getValue(OK_BUTTON),
				Localizator.getValue(SEND_ERROR_REPORT)) {
			@Override
			protected void onCancel() {
				value = JOptionPane.NO_OPTION;
				super.onCancel();
			}

			@Override
			protected void onAccept(ActionEvent e) {
				value = JOptionPane.YES_OPTION;
				super.onAccept(e);
			}


			@Override
			protected JButton createButton(String messageID, ActionListener actionListener) {
				Dimension buttonSize = UIConstants.BUTTON_SIZE;
				// messageID already holds localized text, so it is matched against the same
				// lookup; only that button grows to 130x20, and OK keeps UIConstants.BUTTON_SIZE.
				if(messageID.equals(Localizator.getValue(SEND_ERROR_REPORT))) { //if SEND_ERROR_REPORT button - increase size
					buttonSize=new Dimension(130,20);
				}
				JButton btn = GradientButton.create(Localizator.getValue(messageID), buttonSize);
				btn.addActionListener(actionListener);
				return btn;
			}
		};
	}
}
