/*
 * Lets the user pick, create, edit, delete and reset an application's locations. The combo holds
 * the LocationModel entries and a read-only LocationUrl shows the selected one's URL; an item
 * listener keeps that URL, the tooltip and the edit and delete buttons in step with the selection.
 * New and Edit each open a fresh LocationDialog whose LOCATION_PROPERTY event becomes an add or a
 * replace in the combo. The default button stays hidden until setLocationDelegate supplies the
 * delegate that picks the default.
 */
package com.db.abprof.common.ui.location;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.GradientButton;
import com.db.abprof.common.ui.TitledPanel;
import com.db.abprof.common.ui.util.UIUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class LocationPanel extends TitledPanel {
    public static final String LOCATION_TITLE = "config.location.title";
	public static final String LOCATION_NAME_TITLE = "config.location.name.title";
	public static final String LOCATION_URL_TITLE = "config.location.url.title";
	private static final String LOCATION_EDIT_BUTTON = "config.location.edit.button";
	private static final String LOCATION_NEW_BUTTON = "config.location.new.button";
	private static final String LOCATION_DELETE_BUTTON = "config.location.delete.button";
	private static final String DELETE_LOCATION_TEXT = "config.delete-location.text";
	private static final String DELETE_LOCATION_TITLE = "config.delete-location.title";
	private static final String LOCATION_DEFAULT_BUTTON = "config.location.default.button";
	
	protected LocationCombo locationCombo;
    protected LocationUrl locationURL;
	protected Dimension locationLabelSize;
	protected JButton editLocation;
	protected JButton newLocation;
	protected JButton deleteLocation;
	protected JButton defaultLocation;
	
    /**
     * Owner of every LocationDialog opened from this panel.
     */
    protected Window parent;
	private boolean launchOnStartup; 
	private String appName;
	/**
	 * Null until setLocationDelegate; passed to each dialog for duplicate checks and used by the
	 * default button.
	 */
	private LocationDelegate locationDelegate;
    
    public LocationDelegate getLocationDelegate() {
		return locationDelegate;
	}

	public void setLocationDelegate(LocationDelegate locationDelegate) {
		this.locationDelegate = locationDelegate;
		// layoutComponents runs in the constructor, before this setter can be called, and hides
		// the button while no delegate exists; this call shows it.
		defaultLocation.setVisible(true);
	}

	public LocationPanel(Window parent, Dimension locationLabelSize) {
        super( LOCATION_TITLE );
        this.parent = parent;
        this.locationLabelSize = locationLabelSize;
        createComponents();
        // Components must exist before layoutComponents places them.
        layoutComponents();
    }

    protected void createComponents() {
        // Anonymous subclasses give both labeled parts the label size passed to the constructor so
        // their labels align.
        locationCombo = new LocationCombo( LOCATION_NAME_TITLE ) {
            @Override
            protected Dimension getLabelSize() {
                return locationLabelSize;
            }
        };
        
        locationURL = new LocationUrl( LOCATION_URL_TITLE ) {
            @Override
            protected Dimension getLabelSize() {
                return locationLabelSize;
            }
        };
        
        editLocation = GradientButton.create( Localizator.getValue( LOCATION_EDIT_BUTTON ) );
        editLocation.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	LocationModel location = locationCombo.getSelectedLocation();
            	if( location != null )
            	{
            	  // A new dialog per click, so nothing from an earlier edit carries over.
            	  createLocationDialog().edit( location );
            	}
            }
        });
        newLocation = GradientButton.create( Localizator.getValue( LOCATION_NEW_BUTTON ) );
        newLocation.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createLocationDialog().create();
            }
        });
        deleteLocation = GradientButton.create( Localizator.getValue( LOCATION_DELETE_BUTTON ) );
        deleteLocation.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	LocationModel location = locationCombo.getSelectedLocation();
            	if( location != null )
            	{
                    int res = UIUtil.showConfirmDialog(
                            LocationPanel.this,
                            Localizator.getValue(DELETE_LOCATION_TEXT,  location.getName(),  location.getUrl() ),
                            Localizator.getValue(DELETE_LOCATION_TITLE),
                            JOptionPane.YES_NO_OPTION
                    );
                    // Only an explicit Yes removes the selected entry.
                    if (res == JOptionPane.YES_OPTION) {
                        locationCombo.deleteSelectedItem();
                    }
            	}
            }
        });
        
        locationCombo.getInputField().addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED events are handled; the DESELECTED event for the previous item is
				// ignored.
				if( e.getStateChange() == ItemEvent.SELECTED )
				{
					if( e.getItem() instanceof LocationModel )
					{
						LocationModel location = (LocationModel)e.getItem();
						String tooltip = null;
						if( location.getUrl() != null ) {
							tooltip = location.getUrl();
						}
						locationCombo.getInputField().setToolTipText( tooltip );
						locationURL.setValue(location.getUrl());
                        // Selecting a non-editable entry disables both Edit and Delete.
                        editLocation.setEnabled(location.isEditable());
                        deleteLocation.setEnabled(location.isEditable());
					}
                }
        	}
		});

        defaultLocation = GradientButton.create( Localizator.getValue( LOCATION_DEFAULT_BUTTON ), new Dimension( 97, 20 ) );
        defaultLocation.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LocationModel defaultLocation = getDefaultLocation(getAppName());
                locationCombo.changeToDefaultLocation(defaultLocation);
				// After selecting by name, the first registered item listener is called directly
				// with a synthetic SELECTED event for the default, so URL, tooltip and buttons
				// refresh even if the selection did not change and the combo fired no event.
				ItemEvent ie = new ItemEvent(locationCombo.getInputField(),
						ItemEvent.ITEM_STATE_CHANGED, defaultLocation,
						ItemEvent.SELECTED);
				locationCombo.getInputField().getItemListeners()[0]
						.itemStateChanged(ie);
			}
		});
	}
    /**
     * Needs locationDelegate; the button calling this is shown only once it is set.
     */
    private LocationModel getDefaultLocation(String appName) {
    		return locationDelegate.getDefaultLocation(appName);
    	
    }
    private LocationDialog createLocationDialog() {
        LocationDialog locationDialog = new LocationDialog( parent );
        locationDialog.setLocationDelegate(locationDelegate);
        locationDialog.setAppName(appName);
        // A non-null old value marks an edit and replaces the selected entry; a null one marks a
        // new entry, which is appended and selected.
        locationDialog.addPropertyChangeListener( LocationDialog.LOCATION_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
            	LocationModel oldLocation = (LocationModel)evt.getOldValue();
            	LocationModel newLocation = (LocationModel)evt.getNewValue();
        		if( newLocation != null )
        		{
        			if( oldLocation != null )
        			   locationCombo.modifySelectedLocation( newLocation );
        			else
        				locationCombo.addLocation( newLocation );
        		}
            }
        });
        return locationDialog;
    }

    protected void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Rows 0 and 1 hold the combo and the URL across four columns; row 2 places the default
        // button, glue taking all extra width, then New, Edit and Delete left to right, pushing
        // those three to the right edge.
        gbc.gridwidth = 4;
        gbc.insets.bottom = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(locationCombo, gbc);
        gbc.gridy = 1;
        add(locationURL, gbc);

        gbc.gridwidth = 1;
        gbc.gridy = 2;
        gbc.insets.bottom = 0;
        add(defaultLocation, gbc);
        // Always true during construction, so the button starts hidden.
        if(locationDelegate==null){
        	defaultLocation.setVisible(false);
		}
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1.0;
        add(Box.createGlue(), gbc);
        gbc.weightx = 0.0;
        gbc.insets.left = 5;
        add(newLocation, gbc);
        add(editLocation, gbc);
        add(deleteLocation, gbc);
    }
    
	public LocationModel getSelectedLocation()
	{
		return locationCombo.getSelectedLocation();
	}

	public void setSelectedLocation( String defaultLocationName )
	{
		locationCombo.setSelectedLocation( defaultLocationName );
	}
	
	/**
	 * Becomes true only through combo action events after setSelectedLocation has run.
	 */
	public boolean isLocationChanged()
	{
		return locationCombo.isLocationChanged();
	}

    /**
     * Only entries marked editable are returned.
     */
    public List<LocationModel> getUserLocation() {
        return locationCombo.getValue();
    }

    public void setLocations(List<LocationModel> locations) {
        locationCombo.setValue(locations);
    }

	public boolean isLaunchOnStartup() {
		return launchOnStartup;
	}

	public void setLaunchOnStartup(boolean launchOnStartup) {
		this.launchOnStartup = launchOnStartup;
	}
	
	public void setAppName(String appName) {
	    	this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}
}
