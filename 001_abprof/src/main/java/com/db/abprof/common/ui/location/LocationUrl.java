/*
 * Displays a URL as read-only wrapping text inside a transparent, borderless scroll pane that
 * never shows scrollbars and prefers 280x28 pixels. The scroll pane is the input field given to
 * the labeled layout, while setValue and getValue work on the text area inside it.
 */
package com.db.abprof.common.ui.location;

import com.db.abprof.common.ui.Labeled;
import com.db.abprof.common.ui.util.UIConstants;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// It is text field used to display selected URL.
public abstract class LocationUrl extends Labeled {

    protected JTextArea field;
    protected JScrollPane scroll;

    protected LocationUrl(String labelID) {
        super(labelID);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        field = new JTextArea();        
        field.setFont(UIConstants.APP_DEFAULT_FONT);
        field.setLineWrap( true );
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setOpaque(false);
        field.setEditable( false );
        field.setForeground( UIConstants.DEFAULT_FOREGROUND );
        
        // With both scrollbars disabled, wrapped text taller than the area is cut off instead of
        // scrolled.
        scroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setPreferredSize(new Dimension(280, 28));
        scroll.setViewportView(field);
        scroll.getViewport().setOpaque(false);
        scroll.setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder());
      
    }

    @Override
    public JScrollPane getInputField() {
        return scroll;
    }

    @Override
    public void setValue(Object value) {
        field.setText(value != null ? value.toString() : "");
        // Moving the caret to the start keeps the beginning of a long URL in view; null shows as
        // empty text.
        field.setCaretPosition(0);
    }

    @Override
    public String getValue() {
        return field.getText();
    }
}
