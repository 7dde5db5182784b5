/*
 * Wraps a ConfigPanel in a dialog with a gradient background and a button panel, and lets callers
 * edit a Config through it. userUpdatedConfig builds the dialog on the UI thread through
 * UIUtil.invokeAndWait, fills the panel from the Config, shows it, and reports the wasUpdated
 * flag. Accepting through the button panel writes the panel's values back into the same Config
 * object passed to setValue and sets that flag, so the Config is edited in place.
 */
package com.db.abprof.bootstrapper.ui.config;

import com.db.abprof.bootstrapper.config.Config;
import com.db.abprof.bootstrapper.ui.splash.SplashUtil;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.BaseDialog;
import com.db.abprof.common.ui.ButtonPanel;
import com.db.abprof.common.ui.GradientPanel;
import com.db.abprof.common.ui.util.UIConstants;
import com.db.abprof.common.ui.util.UIUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This dialog shows the possible configuration options in the application.
 */
public class ConfigDialog extends BaseDialog {

	private static final String TITLE = "config.frame.title";
	
	private ConfigPanel configPanel;
	
	/**
	 * Stays false unless onAccept runs; userUpdatedConfig reads it once, right after
	 * setVisible(true) returns.
	 */
	private boolean wasUpdated = false;
	
	public ConfigDialog(JFrame parent) {
		super(parent, Localizator.getValue(TITLE));
		
		setBackground(UIConstants.DEFAULT_BACKGROUND);
		JPanel contentPane = new GradientPanel();
		setContentPane(contentPane);
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// createComponents must run before layoutComponents, because layout adds configPanel,
		// which is null until it is created.
		createComponents();
		layoutComponents();
		
		pack();
		
		setLocationRelativeTo(parent);
		
		// Pressing Enter triggers the OK button, which leads to onAccept below.
		getRootPane().setDefaultButton(buttonPanel.getOkButton());
	}

	@Override
	protected ButtonPanel createButtonPanel() {
		return new ButtonPanel(this) {
			@Override
			protected void onAccept(ActionEvent e) {
				// The parent handling runs first; the Config is then written from the panel and
				// the dialog is marked as updated.
				super.onAccept(e);
				
				//Notify the config Panel to update the config object
				configPanel.updateConfig();
				
				//Registers that we have updated the configuration
				wasUpdated = true;
			}
		};
	}

	@Override
	protected void createComponents() {
		configPanel = new ConfigPanel(this);
	}

	@Override
	protected void layoutComponents() {
		JComponent contentPane = (JComponent) getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.setOpaque(false);
		configPanel.setOpaque(false);
		contentPane.add(configPanel, BorderLayout.CENTER);
		
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		buttonPanel.setOpaque(false);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Must be called before the dialog can be accepted, since ConfigPanel.updateConfig writes into
	 * the Config given here.
	 */
	public void setValue(Config networkConfig) {
		configPanel.setValue(networkConfig);
	}

	/**
	 * Shows the config dialog with the given configuration.
	 * It will return true if the user accepted the dialog, and
	 * false otherwise.<br/>
	 * <b>Note:</b> regardless from the returning value, the
	 * config parameter can be modified with the values from the
	 * UI, so it should be discarded if false is returned.
	 * 
	 * @param networkConfig The network configuration.
	 * @return True if the user accepted the dialog, false otherwise.
	 */
	public static boolean userUpdatedConfig(final Config networkConfig) {
		// The action is created, filled and shown on the UI thread, and its Boolean result is
		// handed back to the calling thread.
		final boolean updated = UIUtil.invokeAndWait(new UIUtil.Action<Boolean>() {
			@Override
			public Boolean doAction() {
				ConfigDialog dlg = new ConfigDialog(SplashUtil.getFrame());
				dlg.setValue(networkConfig);
				dlg.setVisible(true);
				return dlg.wasUpdated;
			}
		});
		return updated;
	}
}
