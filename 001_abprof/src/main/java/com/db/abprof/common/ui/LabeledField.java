/*
 * Labeled text field that shows any value through toString and returns the typed text. Because
 * Labeled is extended raw, setValue takes Object.
 */
package com.db.abprof.common.ui;

import javax.swing.JTextField;

@SuppressWarnings("serial")
public abstract class LabeledField extends Labeled {
	protected JTextField field;

	protected LabeledField(String labelID) {
		super(labelID);
	}

	protected void createComponents() {
		super.createComponents();
		field = new JTextField();
	}

	@Override
	public JTextField getInputField() {
		return field;
	}

	public void setInputEnabled(boolean editable) {
		field.setEnabled(editable);
	}

	@Override
	public void setValue(Object value) {
		// A null value clears the field. The caret then moves to the start, so long values show
		// their beginning.
		field.setText(value != null ? value.toString() : "");
		field.setCaretPosition(0);
	}

	@Override
	public String getValue() {
		return field.getText();
	}
}
