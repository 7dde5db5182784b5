/*
 * Shows LocationModel entries in a labeled combo box, each rendered by its name with its URL as a
 * tooltip. Lookups match names ignoring case, and the edit helpers remove, replace or append items
 * and select the result. setSelectedLocation should choose the starting entry, because it also
 * attaches the listener that raises locationChanged. getValue reads back only the editable
 * entries.
 */
package com.db.abprof.common.ui.location;

import com.db.abprof.common.ui.LabeledCombo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public abstract class LocationCombo extends LabeledCombo<LocationModel> {
	
	/**
	 * Stays false until setSelectedLocation has run; after that any combo action event sets it,
	 * including selections made by addLocation or changeToDefaultLocation.
	 */
	private boolean locationChanged = false;

    public LocationCombo(String labelID) {
        super(labelID);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus)
            {
                LocationModel loc = null;
                if (value instanceof LocationModel) {
                    loc = (LocationModel)value;
                }
                // Values that are not LocationModel are passed on as null, so they render with no
                // text.
                JComponent component = (JComponent)super.getListCellRendererComponent(
                        list,
                        loc != null ? loc.getName() : null,
                        index,
                        isSelected,
                        cellHasFocus);
                if (loc != null && loc.getUrl() != null) {
                    component.setToolTipText(loc.getUrl());
                } else {
                    // The renderer is shared, so the previous entry's tooltip is cleared.
                    component.setToolTipText(null);
                }
                return component;
            }
        });
    }
    
    protected void setSelectedLocation(String selectedLocation )
    {
    	LocationModel curLocation = null;
    	
    	// Picks the first entry whose name matches ignoring case, e.g. "prod" selects "Prod"; with
    	// no match the current selection stays.
    	for( int i = 0; i < comboBox.getItemCount(); i++ )
    	{
    		curLocation = (LocationModel)comboBox.getItemAt( i );
    		if( curLocation.getName().equalsIgnoreCase( selectedLocation ) )
    		{
    			comboBox.setSelectedIndex( i );
    			break;
    		}
    	}
    	
    	// Registered after the initial selection so that this programmatic choice does not set
    	// locationChanged.
    	comboBox.addActionListener( new ActionListener()
    			{

					@Override
					public void actionPerformed(ActionEvent e) {
						locationChanged = true;
					}
    				
    			}
    	);
    }
    
    protected LocationModel getSelectedLocation()
    {
    	return (LocationModel)comboBox.getSelectedItem();
    }
    
    public boolean isLocationChanged()
    {
    	return locationChanged;
    }

    @Override
    public List<LocationModel> getValue() {
        List<LocationModel> result = new ArrayList<LocationModel>();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            LocationModel location = (LocationModel)comboBox.getItemAt(i);
            // Null and non-editable entries are skipped, e.g. [builtIn, mine] with only mine
            // editable gives [mine].
            if (location != null && location.isEditable()) {
                result.add(location);
            }
        }
        return result;
    }
    
    protected void deleteSelectedItem()
    {
        comboBox.removeItemAt( comboBox.getSelectedIndex() );
    }
    
    protected void modifySelectedLocation( LocationModel newLocation )
    {
    	// The edited entry is removed and re-added at the end, so editing B in [A, B, C] yields
    	// [A, C, B'] with B' selected.
    	comboBox.removeItemAt(comboBox.getSelectedIndex() );
       addLocation( newLocation );
    }

    /**
     * Add the location to the list and select it.
     * @param location new location 
     */
    protected void addLocation( LocationModel location )
    {
        comboBox.addItem( location );
        comboBox.setSelectedItem(location);
    }

    protected void changeToDefaultLocation( LocationModel defaultLocation )
    {
    	String defaultLocationName = defaultLocation.getName();
    	for( int i = 0; i < comboBox.getItemCount(); i++ )
    	{
    		LocationModel curLocation = (LocationModel)comboBox.getItemAt( i );
    		if( curLocation.getName().equalsIgnoreCase( defaultLocationName ) )
    		{
    			comboBox.setSelectedIndex( i );
    			break;
    		}
    	}
    }

}
