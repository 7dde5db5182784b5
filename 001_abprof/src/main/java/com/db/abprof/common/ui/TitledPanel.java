/*
 * Transparent panel framed by a line border in the default foreground colour. Its localized title
 * sits at the top left in the application's default font and colour.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIConstants;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class TitledPanel extends JPanel {
	public TitledPanel(String titleID) {
		setForeground(UIConstants.DEFAULT_FOREGROUND);

		Border whiteline = BorderFactory.createLineBorder(UIConstants.DEFAULT_FOREGROUND);
		setBorder(BorderFactory.createTitledBorder(whiteline, Localizator.getValue(titleID), TitledBorder.LEFT, TitledBorder.TOP, UIConstants.APP_DEFAULT_FONT, UIConstants.DEFAULT_FOREGROUND));
		// Non-opaque, so whatever is painted behind the panel shows through.
		setOpaque(false);
	}

}
