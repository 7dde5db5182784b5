/*
 * Builds a form of four stacked sections and moves data between it and a Config: location choice,
 * proxy mode (none, manual, autodetect), proxy host and port, and proxy credentials. setValue
 * copies the Config into the widgets and keeps a reference to it. updateConfig later writes the
 * widget state back into that same Config, so setValue must come first. Item listeners on the mode
 * radio buttons and the auth check box enable host and port only in manual mode, and credentials
 * only when the check box is also ticked. All field labels share LABEL_SIZE so the input columns
 * line up.
 */
package com.db.abprof.bootstrapper.ui.config;

import com.db.abprof.bootstrapper.config.Config;
import com.db.abprof.common.config.proxy.ProxyConfig;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.LabeledField;
import com.db.abprof.common.ui.PasswordField;
import com.db.abprof.common.ui.TitledPanel;
import com.db.abprof.common.ui.location.LocationPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This panel is used to show the configuration of the location
 * and possible proxy and authentication information.
 */
public class ConfigPanel extends JPanel {

	private static final String PROXY_DETECTION_TITLE = "config.proxy-detection.title";
	private static final String PROXY_NO_PROXY_LABEL = "config.proxy-no.title";
	private static final String PROXY_MANUAL_PROXY_LABEL = "config.proxy-manual.title";
	private static final String PROXY_AUTO_PROXY_LABEL = "config.proxy-autodetect.title";
	
	private static final String PROXY_VALUES_TITLE = "config.proxy-values.title";
	private static final String PROXY_HOST_LABEL = "config.proxy-host.title";
	private static final String PROXY_PORT_LABEL = "config.proxy-port.title";
	
	private static final String PROXY_AUTHENTICATION_TITLE = "config.proxy-authentication.title";
	private static final String PROXY_AUTHENTICATION_CHECK = "config.proxy-auth-check.title";
	private static final String PROXY_USERNAME_LABEL = "config.proxy-username.title";
	private static final String PROXY_PASSWORD_LABEL = "config.proxy-password.title";
	private static final String PROXY_DOMAIN_LABEL = "config.proxy-domain.title";
	
	/**
	 * Shared by the location panel and every text field label here, so all labels have the same
	 * width.
	 */
	private static final Dimension LABEL_SIZE = new Dimension(70, 19);
	
	//Location panel
	private LocationPanel locationPanel;
	
	//Proxy Detection
	private JPanel proxyDetectionPanel;
	private JRadioButton noProxy;
	private JRadioButton manualProxy;
	private JRadioButton autoProxy;
	
	//Proxy Values
	private JPanel proxyValuesPanel;
	private LabeledField proxyHost;
	private LabeledField proxyPort;
	
	//Proxy Authentication
	private JPanel proxyAuthenticationPanel;
	private JCheckBox proxyAuthCheck;
	private LabeledField userName;
	private PasswordField password;
	private LabeledField domain;
	
	//Stores the config to update it
	private Config value;
	
	/**
	 * Only handed to LocationPanel when it is created.
	 */
	private Window parent;
	
	public ConfigPanel(Window parent) {
		this.parent = parent;
		
		// Must precede the selection calls below, because they use the widgets this creates.
		createComponents();
		layoutComponents();
		
		setOpaque(false);
		
		//Forcefully no proxy selected at the beginning
		//This gets overridden and refreshed in setValue
		noProxy.setSelected(true);
		manualProxy.setSelected(false);
		// Selecting noProxy has already fired proxyModeListener, which disables host, port, this
		// check box and the credential fields.
		proxyAuthCheck.setSelected(false);
	}
	
	/**
	 * Sets the value to the information contained in the
	 * configuration.
	 * 
	 * @param config The configuration to set on the panel.
	 */
	public void setValue(Config config) {
		// Kept so that updateConfig can write back into this same object.
		this.value = config;
		
		//Location panel
		locationPanel.setLocations(config.getLocations());
		locationPanel.setSelectedLocation(config.getDefaultLocationName());
		
		//Proxy config
		String host = null;
		// These stay null unless the manual branch fills them, so in autodetect or no-proxy mode
		// the fields receive null.
		String port = null;
		String user = null;
		String pass = null;
		String domainVal = null;
		
		ProxyConfig proxyConfig = config.getProxyConfig();
		// Autodetect wins over manual values: a ProxyConfig that reports both autodetect and
		// needsProxyConfig is shown as autodetect, and its host and credentials are not loaded.
		if (proxyConfig.isAutodetect()) {
			autoProxy.setSelected(true);
		} else if (proxyConfig.needsProxyConfig()) {
			manualProxy.setSelected(true);
			host = proxyConfig.getHost();
			port = proxyConfig.getPort();
			user = proxyConfig.getUsername();
			pass = proxyConfig.getPassword();
			domainVal = proxyConfig.getDomain();
		} else {
			noProxy.setSelected(true);
		}
		
		//We set the host/port after knowing if we need it since
		//we may need to enable the fields.
		proxyHost.setValue(host);
		proxyPort.setValue(port);
		
		//Auth info
		proxyAuthCheck.setSelected(proxyConfig.needsAuthCheck());
		// The check box follows needsAuthCheck even outside manual mode, but there it stays
		// disabled and switchAuthFields keeps the credentials disabled.
		userName.setValue(user);
		// A null password stays null rather than calling toCharArray on it.
		password.setValue(pass != null ? pass.toCharArray() : null);
		domain.setValue(domainVal);
	}
	
	/**
	 * Updates the config value to reflect UI changes.
	 */
	public void updateConfig() {
		// Needs setValue to have run first; otherwise value is null here.
		value.setUserLocations(locationPanel.getUserLocation());
		value.setDefaultLocationName(locationPanel.getSelectedLocation().getName());
		
		// Anything not entered under manual mode is written back as null. For example, switching
		// from manual to autodetect saves autodetect true with host, port and credentials cleared.
		String host = null;
		String port = null;
		String user = null;
		String pass = null;
		String domainVal = null;
		
		if (manualProxy.isSelected()) {
			host = proxyHost.getValue();
			port = proxyPort.getValue();
			
			// Credentials are kept only when the box is ticked; if it is unticked, user, password
			// and domain are saved as null even when the fields hold text.
			if (proxyAuthCheck.isSelected()) {
				user = userName.getValue();
				// The char array from the field is turned into the String that
				// ProxyConfig.setPassword takes.
				pass = new String(password.getValue());
				domainVal = domain.getValue();
			}
		}
		ProxyConfig proxyConfig = value.getProxyConfig();
		// In autodetect mode host and port are null here, so a later setValue takes the autodetect
		// branch.
		proxyConfig.setAutodetect(autoProxy.isSelected());
		proxyConfig.setHost(host);
		proxyConfig.setPort(port);
		proxyConfig.setUsername(user);
		proxyConfig.setPassword(pass);
		proxyConfig.setDomain(domainVal);
	}
	
	/**
	 * Creates all the components on the panel.
	 */
	private void createComponents() {
		createLocationPanel();
		// The mode listener added here uses proxyHost, proxyPort and proxyAuthCheck, which the
		// next two calls build. This works only because no button is selected until the
		// constructor selects noProxy after createComponents.
		createProxyDetectionPanel();
		createProxyValuesPanel();
		createProxyAuthenticationPanel();
	}

	private void createLocationPanel() {
		locationPanel = new LocationPanel(parent, LABEL_SIZE);
	}

	/**
	 * Creates the ProxyDetection panel and all the components
	 * that it contains.
	 */
	private void createProxyDetectionPanel() {
		proxyDetectionPanel = new TitledPanel(PROXY_DETECTION_TITLE);
		
		noProxy = new JRadioButton(Localizator.getValue(PROXY_NO_PROXY_LABEL));
		noProxy.setOpaque(false);
		manualProxy = new JRadioButton(Localizator.getValue(PROXY_MANUAL_PROXY_LABEL));
		manualProxy.setOpaque(false);
		autoProxy = new JRadioButton(Localizator.getValue(PROXY_AUTO_PROXY_LABEL));
		autoProxy.setOpaque(false);
		
		//We create a listener so the proxy values and password are
		//enabled/disabled
		ItemListener proxyModeListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A change of mode fires once for the deselected button and once for the selected
				// one. Both runs give the same result, because it depends only on manualProxy's
				// current state.
				boolean selected = manualProxy.isSelected();
				
				proxyHost.setInputEnabled(selected);
				proxyPort.setInputEnabled(selected);
				// Disabling the box does not untick it, so switchAuthFields also checks isEnabled
				// to keep the credentials disabled.
				proxyAuthCheck.setEnabled(selected);
				
				switchAuthFields();
			}
		};
		noProxy.addItemListener(proxyModeListener);
		manualProxy.addItemListener(proxyModeListener);
		autoProxy.addItemListener(proxyModeListener);
		
		// The group makes the three modes mutually exclusive, so selecting one deselects the
		// others.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(noProxy);
		buttonGroup.add(manualProxy);
		buttonGroup.add(autoProxy);
		
		proxyDetectionPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// With gridx 0 and the default relative gridy, each added button goes into a new row of
		// one column.
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.NONE;
		proxyDetectionPanel.add(noProxy, gbc);
		proxyDetectionPanel.add(manualProxy, gbc);
		proxyDetectionPanel.add(autoProxy, gbc);
	}
	
	/**
	 * Creates the ProxyValues panel and all the components
	 * that it contains.
	 */
	private void createProxyValuesPanel() {
		proxyValuesPanel = new TitledPanel(PROXY_VALUES_TITLE);
		
		proxyHost = new ConfigLabeledField(PROXY_HOST_LABEL);
		proxyPort = new ConfigLabeledField(PROXY_PORT_LABEL);
		
		// Zero rows means a single column with one row per component, 5 pixels apart vertically.
		proxyValuesPanel.setLayout(new GridLayout(0, 1, 0, 5));
		proxyValuesPanel.add(proxyHost);
		proxyValuesPanel.add(proxyPort);
	}
	
	/**
	 * Creates the ProxyAuthentication panel and all the components
	 * that it contains.
	 */
	private void createProxyAuthenticationPanel() {
		proxyAuthenticationPanel = new TitledPanel(PROXY_AUTHENTICATION_TITLE);
	
		proxyAuthCheck = new JCheckBox(Localizator.getValue(PROXY_AUTHENTICATION_CHECK));
		proxyAuthCheck.setOpaque(false);
		// The 19-pixel height matches the LABEL_SIZE height, and a width of 0 leaves the grid's
		// width to the other rows.
		proxyAuthCheck.setPreferredSize(new Dimension(0, 19));
		
		userName = new ConfigLabeledField(PROXY_USERNAME_LABEL);
		// Overrides getLabelSize the same way ConfigLabeledField does, so the password label lines
		// up with the others.
		password = new PasswordField(PROXY_PASSWORD_LABEL) {
			@Override
			protected Dimension getLabelSize() {
				return LABEL_SIZE;
			}
		};
		domain = new ConfigLabeledField(PROXY_DOMAIN_LABEL);
		
		proxyAuthCheck.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				switchAuthFields();
			}
		});
		
		proxyAuthenticationPanel.setLayout(new GridLayout(0, 1, 0, 5));
		proxyAuthenticationPanel.add(proxyAuthCheck);
		proxyAuthenticationPanel.add(userName);
		proxyAuthenticationPanel.add(password);
		proxyAuthenticationPanel.add(domain);
	}

	/**
	 * When the proxy auth check changed its value, it will
	 * disable the auth fields so they are greyed out, or
	 * enable them otherwise.
	 */
	private void switchAuthFields() {
		// For example, manual mode with the box ticked gives true. Choosing autodetect disables
		// the box while it stays ticked, so the isEnabled check makes this false.
		boolean editable = manualProxy.isSelected() &&
							proxyAuthCheck.isSelected() &&
							proxyAuthCheck.isEnabled();
		userName.setInputEnabled(editable);
		password.setInputEnabled(editable);
		domain.setInputEnabled(editable);
	}
	
	/**
	 * Layouts all the components on the panel.
	 */
	private void layoutComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Each section fills the full width of the single column, in its own row, anchored to the
		// top.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1;
		
		add(locationPanel, gbc);
		add(proxyDetectionPanel, gbc);
		add(proxyValuesPanel, gbc);
		add(proxyAuthenticationPanel, gbc);
	}
	
	/**
	 * Sets every text field's label to LABEL_SIZE so labels align across sections.
	 */
	private class ConfigLabeledField extends LabeledField {
		public ConfigLabeledField(String labelID) {
			super(labelID);
		}
		
		@Override
		protected Dimension getLabelSize() {
			return LABEL_SIZE;
		}
	}

}
