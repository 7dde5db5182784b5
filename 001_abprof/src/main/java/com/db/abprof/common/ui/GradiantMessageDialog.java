/*
 * Modal information dialog: an icon beside a message pane on a gradient panel, with one visible OK
 * button. Construction follows BaseDialog's order: the button panel first, then the message pane,
 * layout, pack, centring on the owner and OK as the Enter default. Subclasses replace
 * createButtonPanel to change the buttons and what value means, and getValue reports value after
 * the dialog closes.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A class that represents a gradient message dialog.
 */
public class GradiantMessageDialog extends BaseDialog {

	private HtmlEditorPane htmlPane;
	/**
	 * Shared with subclasses, whose button hooks write it; it stays 0 unless a hook assigns it.
	 */
	protected int value;

	/**
	 * Constructor for the {@link GradiantMessageDialog}.
	 * @param owner the frame that owns this dialog.
	 * @param title the title of the dialog.
	 * @param message the message that will be shown inside the dialog.
	 * @param icon the icon that will be shown inside the dialog.
	 */
	public GradiantMessageDialog(Window owner, String title, Object message, ImageIcon icon) {
		super(owner, title);
		createComponents(message);
		layoutComponents(icon);
		pack();
		setLocationRelativeTo(owner);
		getRootPane().setDefaultButton(buttonPanel.getOkButton());
	}

	/**
	 * Gets the value from the dialog on exit.
	 * @return the option chosen by the user
	 */
	public int getValue() {
		return value;
	}

	@Override
	protected ButtonPanel createButtonPanel() {
		// The default OK and Cancel keys are used here and resolved by createButton.
		ButtonPanel myBtnPanel = new ButtonPanel(this) {
			@Override
			protected void onAccept(ActionEvent e) {
				// OK_OPTION is stored before dispose, so getValue has it once the modal setVisible
				// returns.
				value = JOptionPane.OK_OPTION;
				super.onAccept(e);
			}

			@Override
			protected JButton createButton(String messageID, ActionListener actionListener) {
				Dimension buttonSize = UIConstants.BUTTON_SIZE;
				JButton btn = GradientButton.create(Localizator.getValue(messageID), buttonSize);
				btn.addActionListener(actionListener);
				return btn;
			}
		};
		// Cancel is hidden rather than removed, so Escape, which is bound to onCancel, still
		// closes the dialog without setting value.
		JButton cancelBtn = myBtnPanel.getCancelButton();
		cancelBtn.setVisible(false);

		return myBtnPanel;
	}

	protected void createComponents(Object message) {
		htmlPane = new HtmlEditorPane();
		// message must not be null; its toString() is shown.
		htmlPane.setText(message.toString());
		htmlPane.setOpaque(false);
	}

	protected void layoutComponents(ImageIcon icon) {
		JPanel content = new GradientPanel();
		content.setLayout(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The constraints object is reused across cells. The icon goes at (0,0) and the message at
		// (1,0), and the buttons at (1,2) span two columns with a 10-pixel top inset.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		JLabel iconLabel = new JLabel(icon);

		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		content.add(iconLabel, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		content.add(htmlPane, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.PAGE_END;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		// Transparency lets the gradient background show through behind the buttons.
		buttonPanel.setOpaque(false);
		content.add(buttonPanel, gbc);
		setContentPane(content);
	}

	/**
	 * The no-argument hooks stay empty, since the constructor calls the overloads that take the
	 * message and icon.
	 */
	@Override
	protected void createComponents() {
	}

	@Override
	protected void layoutComponents() {
	}
}
