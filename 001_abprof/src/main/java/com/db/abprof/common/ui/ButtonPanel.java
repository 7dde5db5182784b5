/*
 * Builds a right-aligned row of localized buttons: OK and Cancel always, plus a No button only
 * when its text key is given. Each button's listener calls an overridable hook (onAccept, onCancel
 * or onReject), and the default for each disposes the parent window. Subclasses override these
 * hooks to record a result first, and override createButton to change how buttons are made. Escape
 * anywhere in the focused window takes the same onCancel path as the Cancel button.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * JPanel with OK and Cancel buttons and an optional No button.
 */
public class ButtonPanel extends JPanel {

	private static final String OK_TITLE = "dialog.ok.title";
	private static final String CANCEL_TITLE = "dialog.cancel.title";

	protected JButton okButton;
	protected JButton noButton;
	protected JButton cancelButton;

	protected Window parentWindow;
	private ActionListener cancelListener;

	public ButtonPanel(Window parent) {
		// The defaults are resource keys, which createButton resolves through Localizator.
		this(parent, OK_TITLE, CANCEL_TITLE, null);
	}

	public ButtonPanel(Window parent, String okButtonText, String cancelButtonText) {
		this(parent, okButtonText, cancelButtonText, null);
	}

	public ButtonPanel(Window parent, String okButtonText, String cancelButtonText, String noButtonText) {
		parentWindow = parent;
		// init must run before the Escape binding below, because it is what creates
		// cancelListener; registering first would bind null.
		init(okButtonText, cancelButtonText, noButtonText);
		setOpaque(false);
		registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void init(String okButtonText, String cancelButtonText, String noButtonText) {
		// Because init runs inside the constructor, createButton overrides in anonymous subclasses
		// are called before the panel is fully constructed.
		okButton = createButton(okButtonText, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAccept(e);                                                
			}
		});
		// This listener is kept in a field apart from the Cancel button's own listener so that the
		// Escape binding can reuse it.
		cancelListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		};
		cancelButton = createButton(cancelButtonText, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		add(okButton);
		add(Box.createHorizontalStrut(5));
		add(cancelButton);
		// Without a No text, noButton stays null, and getNoButton returns null.
		if(noButtonText!=null) {
			noButton = createButton(noButtonText, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onReject();
				}
			});
			add(Box.createHorizontalStrut(5));
			add(noButton);
		}
	}

	/**
	 * Override to customize size of the buttons.
	 * @param messageID The key for getting the value
	 * @param actionListener the {@link ActionListener} for the button
	 * @return Created button
	 */
	protected JButton createButton(String messageID, ActionListener actionListener) {
		// Callers that pass already-localized text still get that text back, since an unmatched
		// key is returned unchanged, but Localizator logs a warning for it.
		JButton btn = GradientButton.create(Localizator.getValue(messageID));
		btn.addActionListener(actionListener);
		return btn;
	}

	protected void onAccept(ActionEvent e) {
		// The default hooks only dispose; disposing fires the window's closed listeners, such as
		// the WindowManager notification in BaseDialog.
		parentWindow.dispose();
	}

	protected void onCancel() {
		parentWindow.dispose();
	}

	protected void onReject() {
		parentWindow.dispose();
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JButton getNoButton() {
		return noButton;
	}
}
