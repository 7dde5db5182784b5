/*
 * Static Swing helpers for the desktop UI: finding the Frame or Dialog that owns a component,
 * fixing sizes, running work on the event dispatch thread, enabling or disabling whole component
 * trees, installing look-and-feel defaults, and opening the Gradiant dialogs. Most dialog methods
 * find their owner through getWindowForComponent and put a localized prefix before the title.
 * setupUI calls Localizator.init with a message bundle name, and the dialog titles later read
 * their prefix through Localizator.getValue.
 */
package com.db.abprof.common.ui.util;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.GradiantConfirmDialog;
import com.db.abprof.common.ui.GradiantErrorMessageDialog;
import com.db.abprof.common.ui.GradiantErrorOptionDialog;
import com.db.abprof.common.ui.GradiantMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.log4j.Logger;

/**
 * Util for UI. Provides some methods which can be used for UI components.
 */
public class UIUtil {
    private static final Logger log = Logger.getLogger(UIUtil.class);
    /**
     * Localizator key for the text that is placed, followed by a space, in front of most dialog
     * titles.
     */
    private static final String TITLE_PREFIX = "dialog.title.prefix";
    /**
     * Localizator key for the title used by the two-argument showMessageDialog.
     */
    private static final String DEFAULT_MESSAGE_TITLE = "dialog.message.title.default";

    /**
     * Returns the nearest {@code Frame} or {@code Dialog} ancestor, by asking for the
     * {@code Component#getParent()} repeatedly till there is a parent of type
     * {@code Frame} or {@code Dialog}. Falls back to the root frame of {@code JOptionPane}.
     *
     * @param comp     the component
     * @return window for component
     */
    public static Window getWindowForComponent(Component comp) {
    	// The recursion ends here when there is no Frame or Dialog ancestor, so an unparented
    	// component or null yields the shared JOptionPane root frame and never null.
    	if(comp == null) {
    		return JOptionPane.getRootFrame();
    	}
        // Window types that are neither Frame nor Dialog are not accepted, and the walk continues
        // with their parent.
        if (comp instanceof Frame || comp instanceof Dialog) {
            return (Window) comp;
        }
        return getWindowForComponent(comp.getParent());
    }

    /**
     * Sets specified size to specified component. Also set to minimum and maximum.
     *
     * @param component target component
     * @param size      size
     */
    public static void fixSize(JComponent component, Dimension size) {
        // With minimum, preferred and maximum all equal, every layout manager gets the same size
        // whichever of the three it reads; a null component is ignored.
        if (component != null) {
            component.setMinimumSize(size);
            component.setPreferredSize(size);
            component.setMaximumSize(size);
        }
    }

    /**
     * Runs runnable in Event Dispather Thread
     *
     * @param runnable runnable to execute in EDT
     */
    public static void runInEDT(final Runnable runnable) {
        // On the EDT the runnable finishes before this returns; from any other thread it is only
        // queued and this returns at once, so callers cannot rely on its effects afterwards.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Runnable that stores the value of doAction so invokeAndWait can hand it back to the calling
     * thread; result stays null until run has completed.
     */
    public static abstract class Action<T> implements Runnable {

        private T result;

        public abstract T doAction();

        /**
         * Final so that subclasses cannot bypass storing the result.
         */
        public final void run() {
            result = doAction();
        }

        public T getResult() {
            return result;
        }
    }

    /**
     * If the wait is interrupted or doAction throws, the error is only logged and the value
     * returned is whatever result already held, which is null for a new action.
     */
    public static <T> T invokeAndWait(final Action<T> action) {
        invokeAndWait((Runnable) action);
        return action.getResult();
    }

    public static void invokeAndWait(final Runnable runnable) {
        // SwingUtilities.invokeAndWait throws when called from the EDT itself, so on that thread
        // the runnable is run directly.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
                try {
                    SwingUtilities.invokeAndWait(runnable);
                } catch (InterruptedException e) {
                    log.error("Interrupted", e);
                } catch (InvocationTargetException e) {
                    log.error("", e);
                }
        }
    }
    
    /**
     * Tries to find any components in given container recursively and
     * set their enabled property.
     * 
     *  
     * @param container to look for enabled components
     * @param enabled to set in each element
     */
    public static void setEnabledRecursively(Container container, boolean enabled) {
        // The container itself is always updated, even a combo box.
        container.setEnabled(enabled);
        if (container instanceof JComboBox) {
            // children of a combo box are left untouched
            return;
        }
        
        for (Component comp : container.getComponents()) {
            // labels are skipped
           if(comp instanceof JLabel)
               continue;
            // A child container is updated here and again on entering the recursive call, which
            // then applies the same rules to its own children.
            comp.setEnabled(enabled);
            if (comp instanceof Container) {
                setEnabledRecursively((Container) comp, enabled);
            }
        }
    }

    /**
     * Setup UI (set look and feel, font, dynamic layout, etc).
     */
    public static void setupUI() {
        // Pushes ExceptionEventQueue onto the system queue, so AWT events are dispatched through
        // it from now on.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ExceptionEventQueue());
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        try {
            // The system look and feel is installed first because setFont reads the fonts it
            // defines; an exception anywhere in this block skips the remaining defaults.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            UIManager.put("OptionPane.background", UIConstants.GRADIENT_TOP);
            UIManager.put("Panel.background", UIConstants.GRADIENT_TOP);
            UIManager.put("TabbedPane.background", UIConstants.DEFAULT_BUTTON);
            UIManager.put("TabbedPane.foreground", UIConstants.ENABLED_TEXT_FOREGROUND);
            UIManager.put("TabbedPaneUI", "javax.swing.plaf.basic.BasicTabbedPaneUI");

            // The disabled backgrounds are wrapped in ColorUIResource so they carry the UIResource
            // marker used by look-and-feel defaults.
            UIManager.put("TextField.disabledBackground", new ColorUIResource(UIConstants.DISABLED_INPUT_BACKGROUND));
            UIManager.put("PasswordField.disabledBackground", new ColorUIResource(UIConstants.DISABLED_INPUT_BACKGROUND));
            UIManager.put("Label.foreground", UIConstants.DEFAULT_FOREGROUND);
            UIManager.put("RadioButton.foreground", UIConstants.DEFAULT_FOREGROUND);
            UIManager.put("CheckBox.foreground", UIConstants.DEFAULT_FOREGROUND);
            
            setFont("Button.font");
            setFont("Table.font");
            setFont("TabbedPane.font");
            setFont("Label.font");
        } catch (Exception e) {
            log.error("Couldn't set the look and feel for the system", e);
        }

        // Reached even when the look-and-feel setup failed.
        Localizator.init("com.db.abprof.installer.i18n.messages");
    }
    
	public static void sendErrorMessage(Object message, String title) {
		 sendErrorMessage(null, message, title);
	}

	/**
	 * parent is cast straight to Window, so it must be a Window or null; no title prefix is added,
	 * and the value is read as soon as setVisible(true) returns.
	 */
	public static int showErrorDialog(Component parent, Object message, String title) {
		GradiantErrorOptionDialog dlg = new GradiantErrorOptionDialog((Window) parent, title, message, (ImageIcon) UIManager.getIcon("OptionPane.errorIcon"));
		dlg.setVisible(true);
		return dlg.getValue();
	}

    public static void sendErrorMessage(Component parent, Object message, String title) {
	    int option = showErrorDialog(parent, message, title);

	    // The send-report choice (NO_OPTION) only adds a fatal log entry; any other value is
	    // ignored.
	    if(option == JOptionPane.NO_OPTION) {
	        log.fatal("Fatal error was sent to server");
        }
    }

	/**
	 * Takes the family of APP_DEFAULT_FONT but keeps the current style and size, so a bold 12pt
	 * Label.font becomes the app font in bold at 12pt; keys that have no font stay unset.
	 */
	private static void setFont(String key) {
		Font newFont = UIConstants.APP_DEFAULT_FONT;
		Font oldFont = UIManager.getFont(key);
		
		if(oldFont != null) {
		    UIManager.put(key, newFont.deriveFont(oldFont.getStyle(), oldFont.getSize2D()));
		}
	}

    /**
     * Uses a standard JOptionPane rather than a Gradiant dialog, with the localized title prefix
     * and the label paragraph from abLaunchMessage.
     */
    public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
    	String prefix = Localizator.getValue(TITLE_PREFIX) + " ";
		return JOptionPane.showOptionDialog(parentComponent, abLaunchMessage(message), prefix + title, optionType, messageType, icon, options, initialValue);
    }

    public static void showMessageDialog(Component parentComponent, Object message) {
    	showMessageDialog(parentComponent, message, Localizator.getValue(DEFAULT_MESSAGE_TITLE), JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Only ERROR_MESSAGE switches to the error icon; every other type, warning and question
     * included, shows the information icon.
     */
    public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
    	String prefix = Localizator.getValue(TITLE_PREFIX) + " ";
    	
    	ImageIcon imgIcon = (ImageIcon) UIManager.getIcon("OptionPane.informationIcon");

		if (messageType == JOptionPane.ERROR_MESSAGE) {
			imgIcon = (ImageIcon) UIManager.getIcon("OptionPane.errorIcon");
		}
		
        Window parentWnd = getWindowForComponent(parentComponent);
		GradiantMessageDialog dlg = new GradiantMessageDialog(parentWnd, prefix + title, message, imgIcon);

		dlg.setVisible(true);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title, ImageIcon icon) {
		String prefix = Localizator.getValue(TITLE_PREFIX) + " ";
		
		Window parentWnd = getWindowForComponent(parentComponent);
		GradiantMessageDialog dlg = new GradiantMessageDialog(parentWnd, prefix + title, message, icon);
		dlg.setVisible(true);
    }

	/**
	 * Builds a GradiantErrorMessageDialog with the error icon and the prefixed title.
	 */
	public static void showErrorMessageDialog(Component parentComponent, Object message, String title) {
		String prefix = Localizator.getValue(TITLE_PREFIX) + " ";

		Window parentWnd = getWindowForComponent(parentComponent);
		ImageIcon icon = (ImageIcon) UIManager.getIcon("OptionPane.errorIcon");
		GradiantMessageDialog dlg = new GradiantErrorMessageDialog(parentWnd, prefix + title, message, icon);
		dlg.setVisible(true);
	}

    /**
     * Unlike showOptionDialog, the title gets no localized prefix and the chosen option is
     * discarded.
     */
    public static void showMessageDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        JOptionPane.showOptionDialog(parentComponent, abLaunchMessage(message), title, optionType, messageType, icon, options, initialValue);
    }
    
	/**
	 * For a String, the pattern matches the start of the text plus an optional leading html tag in
	 * any letter case, and $0 writes that match back so the label paragraph lands right after it;
	 * "<HTML>Done" becomes "<HTML>", then the paragraph, then "Done". Other message objects are
	 * returned unchanged.
	 */
	private static Object abLaunchMessage(Object message) {
		return (message instanceof String) ? ((String) message).replaceAll("^(?i:<html>)?", "$0<p style='color:#e6ebeb'>Autobahn Toolbar: </p>") : message;
	}

	/**
	 * Shows the question icon and the prefixed title and returns getValue as read once setVisible
	 * returns.
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		String prefix = Localizator.getValue(TITLE_PREFIX) + " ";
		ImageIcon imgIcon = (ImageIcon) UIManager.getIcon("OptionPane.questionIcon");
        Window parentWnd = getWindowForComponent(parent);
		GradiantConfirmDialog dlg = new GradiantConfirmDialog(parentWnd, prefix + title, message, imgIcon);
		dlg.setVisible(true);
		return dlg.getValue();
	}

    /**
     * Variant with caller-supplied button captions; the title is used without the localized
     * prefix.
     */
    public static int showConfirmDialog(Component parent, Object message, String title, ImageIcon imgIcon, String okText, String cancelText) {
        Window parentWnd = getWindowForComponent(parent);
        GradiantConfirmDialog dlg = new GradiantConfirmDialog(parentWnd, title, message, imgIcon) {

            {
                // The instance initializer sets the inherited value to NO_OPTION before the dialog
                // is shown, so getValue returns it unless the dialog stores another value.
                value = JOptionPane.NO_OPTION;
            }

            // Both overrides return the captions captured from the enclosing call in place of the
            // dialog's default texts.
            @Override
            protected String getCancelText() {
                return cancelText;
            }

            @Override
            protected String getOkText() {
                return okText;
            }
        };

        dlg.setVisible(true);

        return dlg.getValue();
    }
}
