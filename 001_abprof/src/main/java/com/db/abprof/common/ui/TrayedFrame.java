/*
 * BaseFrame whose tray popup menu comes from getTrayMenu; the default returns null, and subclasses
 * override it to supply a menu.
 */
package com.db.abprof.common.ui;

import java.awt.HeadlessException;
import java.awt.PopupMenu;

public abstract class TrayedFrame extends BaseFrame {
	protected TrayedFrame(String title) throws HeadlessException {
		super(title);
	}

	public PopupMenu getTrayMenu() {
		return null;
	}
}
