/*
 * Collects a location name and URL and validates them when OK is pressed. edit fills the fields
 * from an existing location, or clears them when creating, and shows the dialog. A valid accept
 * publishes a new editable LocationModel as a LOCATION_PROPERTY change whose old value is the
 * edited location, or null for a new one. Duplicate names are checked only when a LocationDelegate
 * is set, against the application named by setAppName. Invalid input skips the base accept
 * handling and shows all collected errors in one message.
 */
package com.db.abprof.common.ui.location;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.BaseDialog;
import com.db.abprof.common.ui.ButtonPanel;
import com.db.abprof.common.ui.GradientPanel;
import com.db.abprof.common.ui.LabeledField;
import com.db.abprof.common.ui.util.UIUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class LocationDialog extends BaseDialog {
	private static final Logger log = Logger.getLogger(LocationDialog.class);

    private static final String LOCATION_ERROR = "config.location.error.text";
    private static final String LOCATION_ERROR_TITLE = "config.location.error.title";
    private static final String LOCATION_ERROR_NOT_EMPTY = "config.location.error.not-empty.text";
    private static final String LOCATION_ERROR_URL_INCORRECT = "config.location.error.url-incorrect.text";
    private static final String LOCATION_ERROR_DUPLICATE_NAME = "config.location.error.duplicate-location-name.text";
    private static final String LOCATION_ERROR_NAME_INCORRECT_LENGTH = "config.location.error.name-incorrect-length.text";
    private static final String LOCATION_ERROR_URL_INCORRECT_LENGTH = "config.location.error.url-incorrect-length.text";

	/**
	 * Compared against the name as typed, without trimming.
	 */
	private static final int LOCATION_NAME_SIZE = 32;
	/**
	 * Compared against the trimmed URL.
	 */
	private static final int LOCATION_URL_SIZE = 1024;
	private static final Dimension LABEL_SIZE = new Dimension( 40, 19 );
    public static final String LOCATION_PROPERTY = "LOCATION_PROPERTY";
	private LabeledField locationName;
    private LabeledField locationURL;
    private LocationDelegate locationDelegate;
    
	private String appName;
	/**
	 * Null when creating; serves as the event's old value and decides whether the duplicate check
	 * runs.
	 */
	private LocationModel curLocation;
	
    public LocationDialog(Window parent) {
        super(parent, Localizator.getValue("config.location.title"));
        setBackground(parent.getBackground());
		// layoutComponents adds the fields and buttonPanel, so they must exist first, and pack
		// needs the finished layout to size the window.
		createComponents();
		layoutComponents();
		pack();
        setLocationRelativeTo(parent);
        // Enter triggers OK and with it the validation in onAccept.
        getRootPane().setDefaultButton(buttonPanel.getOkButton());
    }

    @Override
    protected ButtonPanel createButtonPanel() {
        return new ButtonPanel(this) {
            @Override
            protected void onAccept(ActionEvent e) {
                StringBuilder errorMessage = new StringBuilder();

                String newName = locationName.getValue();
                // A name of only whitespace counts as empty.
                if (newName == null || newName.trim().length() == 0) {
                    errorMessage.append('\n').append(Localizator.getValue(LOCATION_ERROR_NOT_EMPTY, locationName.getLabelText()));
                }

                String newUrlStr = locationURL.getValue();
                if (newUrlStr != null && newUrlStr.trim().length() != 0) {
                    try {
                        newUrlStr = newUrlStr.trim();
                        new URL(newUrlStr);
                    }
                    catch (MalformedURLException ex) {
                        errorMessage.append('\n').append(Localizator.getValue(LOCATION_ERROR_URL_INCORRECT, locationURL.getLabelText()));
                    }
                }
                else {
                    errorMessage.append('\n').append(Localizator.getValue(LOCATION_ERROR_NOT_EMPTY, locationURL.getLabelText()));
                }
		
                // Limits are tested only when nothing else failed, and only the first exceeded one
                // is reported: a 33-character name hides an over-long URL.
                if (errorMessage.length() == 0) {
                		if ((newName != null ? newName.length() : 0) > LOCATION_NAME_SIZE) {
                			errorMessage.append('\n').append(Localizator.getValue(LOCATION_ERROR_NAME_INCORRECT_LENGTH, locationName.getLabelText()));
                		} else if ((newUrlStr != null ? newUrlStr.trim().length() : 0) > LOCATION_URL_SIZE) {
                			errorMessage.append('\n').append(Localizator.getValue(LOCATION_ERROR_URL_INCORRECT_LENGTH, locationURL.getLabelText()));
                		}
                	
                } 
                if (errorMessage.length() == 0) {
                	// Keeping the exact name skips the check, so changing only the URL of "Prod"
                	// is not flagged as a duplicate of itself; "Prod" to "PROD" is still checked.
                	if( curLocation == null || !curLocation.getName().equals(newName) )
                	{
	                	LocationModel tempNewLocation = new LocationModel( newName, newUrlStr, true ); 
	                	if(locationDelegate != null && locationDelegate.isLocationPresent(tempNewLocation,appName) )
	                	{
	                		errorMessage.append('\n').append(Localizator.getValue(LOCATION_ERROR_DUPLICATE_NAME,tempNewLocation.getName()));
	                	}
	                }
                }
                if (errorMessage.length() == 0) {
                    LocationModel resLocation = new LocationModel( newName, newUrlStr, true );
                    // Base accept handling runs first, then listeners receive the original and the
                    // new location.
                    super.onAccept(e);
                    log.info(curLocation + " " + resLocation);
                    LocationDialog.this.firePropertyChange( LOCATION_PROPERTY, curLocation, resLocation );
                }
                else {
                    // The collected errors follow a general error text and are wrapped in html
                    // tags for the message dialog.
                    errorMessage.insert(0, "<html>" + Localizator.getValue(LOCATION_ERROR));
                    errorMessage.append("</html>");
                    UIUtil.showMessageDialog(this, errorMessage.toString(),
                            Localizator.getValue(LOCATION_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }

    @Override
    protected void createComponents() {
        locationName = new LocationField("config.location.name.title");
        locationURL = new LocationField( "config.location.url.title");
    }

    @Override
    protected void layoutComponents() {
        JPanel contentPane = new GradientPanel();
        contentPane.setOpaque(false);
        setContentPane(contentPane);
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 0, 5, 0);
        
        locationName.setOpaque(false);
        contentPane.add(locationName, gbc);
        
        gbc.insets.bottom = 10;
        locationURL.setOpaque(false);
        contentPane.add(locationURL, gbc);
        
        gbc.insets.bottom = 0;
        buttonPanel.setOpaque(false);
        contentPane.add(buttonPanel, gbc);
    }

    public void create() {
        edit(null);
    }

    /**
     * curLocation is set before the fields so onAccept compares against the right original.
     */
    public void edit(LocationModel location) {
    	curLocation = location;
        locationName.setValue(location != null ? location.getName() : null);
        locationURL.setValue(location != null ? location.getUrl() : null);
        setVisible(true);
    }

    /**
     * Gives both fields a 40x19 label and a fixed 250x19 input so they line up.
     */
    private static class LocationField extends LabeledField {
        public LocationField(String labelID) {
            super(labelID);
        }

        @Override
        protected Dimension getLabelSize() {
            return LABEL_SIZE;
        }

        @Override
        protected void createComponents() {
            super.createComponents();
            UIUtil.fixSize(field, new Dimension(250, 19));
        }
    }

	public LocationDelegate getLocationDelegate() {
		return locationDelegate;
	}

	public void setLocationDelegate(LocationDelegate locationDelegate) {
		this.locationDelegate = locationDelegate;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
