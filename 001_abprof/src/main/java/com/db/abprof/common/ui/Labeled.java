/*
 * Base panel that pairs a localized JLabel of fixed size with one input component from
 * getInputField. The constructor calls createComponents and then layoutComponents, so subclasses
 * must build their field in an overridden createComponents, which runs inside this constructor
 * before the subclass constructor body.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class Labeled<T> extends JPanel {
	private String labelID;
	protected JLabel label;

	public Labeled(String labelID) {
		this.labelID = labelID;
		setOpaque(false);
		createComponents();
		layoutComponents();
		// Both the label and the field exist by this point, so the label can be tied to the field
		// for mnemonics and accessibility.
		label.setLabelFor(getInputField());
	}

	/**
	 * Looks up the new text and re-applies the fixed label size.
	 */
	public void SetLabelID(String labelID) {
		this.labelID = labelID;
		label.setText(Localizator.getValue(labelID));
		UIUtil.fixSize(label, getLabelSize());
	}

	protected void createComponents() {
		label = new JLabel(Localizator.getValue(labelID));
		UIUtil.fixSize(label, getLabelSize());
	}

	public String getLabelText() {
		return label.getText();
	}

	public abstract JComponent getInputField();
	protected abstract Dimension getLabelSize();

	protected void layoutComponents() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		add(label, gbc);
		gbc.weightx = 1.0;
		add(getInputField(), gbc);
	}

	/**
	 * Does nothing by default; subclasses override it to fill their field.
	 */
	public void setValue(T value) {
	}

	public abstract T getValue();
}
