/*
 * Labeled panel with a combo box whose choices come from setValue. The label and combo keep their
 * natural widths, and trailing glue takes up any extra horizontal space.
 */
package com.db.abprof.common.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;

@SuppressWarnings("serial")
public abstract class LabeledCombo<T> extends Labeled<List<T>> {
	protected JComboBox comboBox;

	public LabeledCombo(String labelID) {
		super(labelID);
	}

	protected void createComponents() {
		super.createComponents();
		comboBox = new JComboBox();
		comboBox.setOpaque(false);
	}

	protected void layoutComponents() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		add(label, gbc);
		add(getInputField(), gbc);

		gbc.weightx = 1.0;
		add(Box.createGlue(), gbc);
	}

	@Override
	public JComboBox getInputField() {
		return comboBox;
	}

	@Override
	public void setValue(List<T> items) {
		// Clearing first means each call replaces the whole list; a null list leaves the combo
		// empty.
		comboBox.removeAllItems();
		if (items != null) {
			for (T item : items) {
				comboBox.addItem(item);
			}
		}
	}

	@Override
	public List<T> getValue() {
		return null;
	}
}
