/*
 * Labeled password input whose value is the entered characters as a char array. setInputEnabled
 * turns editing on or off.
 */
package com.db.abprof.common.ui;

import javax.swing.JPasswordField;

@SuppressWarnings("serial")
public abstract class PasswordField extends Labeled<char[]> {
	protected JPasswordField field;

	protected PasswordField(String labelID) {
		super(labelID);
	}

	protected void createComponents() {
		super.createComponents();
		field = new JPasswordField();
	}

	@Override
	public JPasswordField getInputField() {
		return field;
	}

	public void setInputEnabled(boolean editable) {
		field.setEnabled(editable);
	}

	@Override
	public void setValue(char[] value) {
		// The array is turned into a String for setText, and null clears the field.
		field.setText(value != null ? new String(value) : null);
	}

	@Override
	public char[] getValue() {
		return field.getPassword();
	}
}
