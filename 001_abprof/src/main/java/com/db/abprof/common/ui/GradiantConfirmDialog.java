/*
 * Modal confirmation dialog showing an icon beside a message pane on a gradient panel, with OK and
 * No buttons. BaseDialog's constructor builds the button panel first; this constructor then
 * creates the message pane, lays everything out, packs, centres on the owner and makes OK the
 * Enter default. The button hooks store YES_OPTION or NO_OPTION in value before disposing, and the
 * caller reads it with getValue after the modal setVisible returns. getOkText and getCancelText
 * can be overridden to relabel the buttons.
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
 * A class that represents a gradient confirm dialog.
 */
public class GradiantConfirmDialog extends BaseDialog {

	private static final String OK_TITLE = "dialog.ok.title";
	private static final String NO_TITLE = "dialog.no.title";
	private HtmlEditorPane htmlPane;
	/**
	 * Starts at 0, which equals JOptionPane.YES_OPTION, until a button hook assigns it.
	 */
	protected int value;   

	/**
	 * Constructor for the {@link GradiantConfirmDialog}.
	 * @param owner the frame that owns this dialog.
	 * @param title the title of the dialog.
	 * @param message the message that will be shown inside the dialog.
	 * @param icon the icon that will be shown inside the dialog.
	 */
	public GradiantConfirmDialog(Window owner, String title, Object message, ImageIcon icon) {
		super(owner, title);
		// This must follow super(), which already created buttonPanel, because layoutComponents
		// adds that panel to the content.
		createComponents(message);
		layoutComponents(icon);
		pack();
		setLocationRelativeTo(owner);
		// Pressing Enter anywhere in the dialog activates OK.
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
		// The labels are localized before they are passed in; createButton looks them up again and
		// gets the same text back.
		return new ButtonPanel(this,getOkText(), getCancelText()) {
			@Override
			protected void onAccept(ActionEvent e) {
				value = JOptionPane.YES_OPTION;
				super.onAccept(e);
			}

			@Override
			protected void onCancel() {
				// Escape goes through this same onCancel hook, so it also yields NO_OPTION.
				value = JOptionPane.NO_OPTION;
				super.onCancel();
			}

			@Override
			protected JButton createButton(String messageID, ActionListener actionListener) {
				Dimension buttonSize = UIConstants.BUTTON_SIZE;
				JButton btn = GradientButton.create(Localizator.getValue(messageID), buttonSize);
				btn.addActionListener(actionListener);
				return btn;
			}
		};
	}

	/**
	 * This is called from createButtonPanel during BaseDialog's constructor, so an override must
	 * not use subclass fields.
	 */
	protected String getCancelText() {
		return Localizator.getValue(NO_TITLE);
	}

	protected String getOkText() {
		return Localizator.getValue(OK_TITLE);
	}

	protected void createComponents(Object message) {
		htmlPane = new HtmlEditorPane();
		// message must not be null; its toString() becomes the pane's text.
		htmlPane.setText(message.toString());
		htmlPane.setOpaque(false);
	}

	protected void layoutComponents(ImageIcon icon) {
		JPanel content = new GradientPanel();
		content.setLayout(new GridBagLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The one constraints object is reused for every cell, so settings carry over unless
		// reassigned. In the resulting grid the icon sits at column 0, the message at column 1 and
		// the buttons at row 2 from column 1.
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
		// The button row gets a 10-pixel gap above it, spans two columns and is anchored to the
		// bottom edge.
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		// Makes the panel transparent so the gradient background shows through behind the buttons.
		buttonPanel.setOpaque(false);
		content.add(buttonPanel, gbc);
		setContentPane(content);
	}

	/**
	 * The no-argument hooks from BaseDialog are left empty; the constructor calls the overloads
	 * that take the message and icon instead.
	 */
	@Override
	protected void createComponents() {
	}

	@Override
	protected void layoutComponents() {
	}

}
