/*
 * Startup error dialog that offers two choices, with button texts taken from the reconfigure and
 * exit keys. userWishesToTryAgain builds and shows the modal dialog on the UI thread through
 * UIUtil.invokeAndWait, waits until it closes and turns the recorded choice into a boolean. The
 * button hooks write value before disposing, so the result is ready when setVisible returns.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIConstants;
import com.db.abprof.common.ui.util.UIUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class GradiantBootMessageDialog extends GradiantMessageDialog {

	private static final String SERVER_DETECTION_RECONFIGURE_TEXT = "connect.server-reconfigure.text";
	private static final String SERVER_DETECTION_EXIT_TEXT = "connect.server-exit.text";

	public static boolean userWishesToTryAgain(final String title, final String error) {
		int res = UIUtil.invokeAndWait(new UIUtil.Action<Integer>() {
			@Override
			public Integer doAction() {
				// The dialog has no owner; setVisible blocks here until the dialog is disposed,
				// and getValue then holds the choice.
				GradiantBootMessageDialog dlg = new GradiantBootMessageDialog(title, error, (ImageIcon) UIManager.getIcon("OptionPane.errorIcon") );
				dlg.setVisible(true);
				return dlg.getValue();
			}
		});
		// The accept button gives YES_OPTION and so true; Cancel or Escape sets CANCEL_OPTION and
		// gives false.
		return res == JOptionPane.YES_OPTION;
	}

	private GradiantBootMessageDialog(String title, Object message, ImageIcon icon) {
		super(null, title, message, icon);
	}

	@Override
	protected ButtonPanel createButtonPanel() {
		// These texts are already localized and are passed on as messageID, so createButton's
		// second lookup returns them unchanged.
		return new ButtonPanel(this, Localizator.getValue(SERVER_DETECTION_RECONFIGURE_TEXT), Localizator.getValue(SERVER_DETECTION_EXIT_TEXT)) {
			@Override
			protected void onAccept(ActionEvent e) {
				// value is assigned before super disposes the dialog, so the blocked setVisible
				// call sees it.
				value = JOptionPane.YES_OPTION;
				super.onAccept(e);
			}

			@Override
			protected void onCancel() {
				value = JOptionPane.CANCEL_OPTION;
				super.onCancel();
			}

			@Override
			protected JButton createButton(String messageID, ActionListener actionListener) {
				Dimension buttonSize = UIConstants.BUTTON_SIZE;
				// messageID holds localized text here, so it is compared with the localized exit
				// text; every other button, such as reconfigure, is widened to 130x20.
				if(!messageID.equals(Localizator.getValue(SERVER_DETECTION_EXIT_TEXT))) {
					buttonSize = new Dimension(130,20);
				}
				JButton btn = GradientButton.create(Localizator.getValue(messageID), buttonSize);
				btn.addActionListener(actionListener);
				return btn;
			}
		};
	}

}
