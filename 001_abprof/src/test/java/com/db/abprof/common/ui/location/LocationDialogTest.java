/*
 * Drives LocationDialog through its window the way a user would. It fills the two text fields and
 * presses OK, first with empty and invalid input, then with a name already taken, dismissing each
 * error dialog. Finally it checks the location published through a property change. The dialog is
 * built on the event thread and found with UpdaterTest.waitFor, while field edits go through
 * invokeAndWait so they are in place before each click.
 */
package com.db.abprof.common.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.db.abprof.bootstrapper.UpdaterTest;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.GradiantMessageDialog;

/**
 * The location dialog's own checks, answered through its window as a user would.
 */
public class LocationDialogTest {

	@Test
	public void rejectsEmptyBadAndDuplicateInputAndPublishesAValidLocation() throws Exception {
		Localizator.init("com.db.abprof.bootstrapper.i18n.messages");
		// The delegate knows one location named Taken for app, which makes the second input a
		// duplicate.
		LocationDelegate delegate = new LocationDelegate();
		delegate.setApplicationMap(Collections.singletonMap("app", new ApplicationModel(
				new LinkedHashSet<>(Collections.singletonList(new LocationModel("Taken", "http://localhost/t", false))),
				Collections.<LocationModel>emptyList())));
		// The AtomicReferences carry the dialog and the published value from the event thread back
		// to the test thread.
		AtomicReference<LocationDialog> dialog = new AtomicReference<>();
		AtomicReference<Object> published = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			LocationDialog dlg = new LocationDialog(new JFrame());
			dlg.setLocationDelegate(delegate);
			dlg.setAppName("app");
			dlg.addPropertyChangeListener(LocationDialog.LOCATION_PROPERTY, e -> published.set(e.getNewValue()));
			dialog.set(dlg);
			dlg.create();
		});
		Window dlg = UpdaterTest.waitFor(LocationDialog.class);
		String ok = Localizator.getValue("dialog.ok.title");
		// The first round sends an empty name and a value that is not a URL; the second sends a
		// taken name with a valid URL. Each round must raise a GradiantMessageDialog, which is
		// closed with OK. The sleep gives it time to close before the next fill.
		for (String[] input : new String[][] { { "", "not a url" }, { "Taken", "http://localhost/x" } }) {
			fill(dlg, input[0], input[1]);
			UpdaterTest.click(dlg, ok);
			Window error = UpdaterTest.waitFor(GradiantMessageDialog.class);
			UpdaterTest.click(error, ok);
			Thread.sleep(300);
		}
		// With valid input, the new value of the LOCATION_PROPERTY event is a LocationModel
		// carrying the typed name and URL, marked editable.
		fill(dlg, "New", "http://localhost/new");
		UpdaterTest.click(dlg, ok);
		Thread.sleep(300);
		LocationModel res = (LocationModel) published.get();
		assertEquals("New", res.getName());
		assertEquals("http://localhost/new", res.getUrl());
		assertTrue(res.isEditable());
	}

	/**
	 * Relies on the order of the component tree: the first JTextField found takes the name and the
	 * second takes the URL.
	 */
	private static void fill(Window dlg, String name, String url) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			java.util.List<JTextField> fields = new java.util.ArrayList<>();
			collect(dlg, fields);
			fields.get(0).setText(name);
			fields.get(1).setText(url);
		});
	}

	/**
	 * Walks the tree depth first, collecting text fields in the order getComponents returns them.
	 */
	private static void collect(java.awt.Container c, java.util.List<JTextField> fields) {
		for (java.awt.Component comp : c.getComponents()) {
			if (comp instanceof JTextField) {
				fields.add((JTextField) comp);
			} else if (comp instanceof java.awt.Container) {
				collect((java.awt.Container) comp, fields);
			}
		}
	}
}
