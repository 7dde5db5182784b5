/*
 * Lazily created singleton that moves one window at a time between the screen and a system tray
 * icon. setTrayedWindow installs a window listener: when the window is iconified and the
 * properties ask for tray minimizing, the icon is added and the window is hidden, or disposed if
 * it is a modal JDialog. Clicking the icon or choosing Restore removes the icon, returns a frame
 * to NORMAL state and shows the window again. The current window, the icon and the iconified flag
 * are shared between those listeners and setTrayedWindow. Without tray support the window is
 * simply shown.
 */
package com.db.abprof.common.ui.util;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.images.ImageBungle;
import com.db.abprof.common.ui.TrayedFrame;
import com.db.abprof.common.ui.settings.LaunchAppProperties;

import java.awt.AWTException;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class TrayManager {
    private static final Logger log=Logger.getLogger(TrayManager.class);

    private static final String RESTORE_MENU_ITEM = "menu.restore.title";
    private static final String EXIT_MENU_ITEM = "menu.exit.title";

    /**
     * Window most recently passed to setTrayedWindow; restore acts on it.
     */
    private Window currentFrame;
    /**
     * Kept so it can be removed from the old window when another window takes over.
     */
    private WindowAdapter iconAdapter;
    private TrayIcon icon;
    private ActionListener restoreActionListener;
    /**
     * True while the managed window sits in the tray; setTrayedWindow reads it to carry that state
     * over to the next window.
     */
    private boolean iconified;

    private static TrayManager instance = null;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TrayManager getInstance() {
        if(instance == null) {
            instance = new TrayManager();
        }
        return instance;
    }

    private TrayManager() {
        log.info("Creating TrayManager");
        iconified = false;
        // When the tray is unsupported, icon and restoreActionListener stay null; setTrayedWindow
        // checks support again before using them.
        if (SystemTray.isSupported()) {
            restoreActionListener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    iconified = false;
                    SystemTray.getSystemTray().remove(icon);
                    if (currentFrame != null) {
                        normalizeWindow(currentFrame);
                        currentFrame.setVisible(true);
                        if (!isModalDialog(currentFrame)) {
                            currentFrame.toFront();
                        }
                    } else {
                        log.warn("CurrentFrame should have already been set");
                    }
                }

            };
            icon = new TrayIcon(ImageBungle.getIcon(ImageBungle.AUTOBAHN_ICON_16x16).getImage());
            icon.addActionListener(restoreActionListener);
        } else {
            log.warn("The system tray is not supported");
        }
    }

    public boolean isIconified() {
        return iconified;
    }

    private boolean isModalDialog(Window wnd) {
        return wnd instanceof JDialog && ((JDialog) wnd).isModal();
    }

    public void setTrayedWindow(final Window wnd, final LaunchAppProperties props) {
    	if (SystemTray.isSupported()) {
    		// Detaches the previous window's listener so the old window no longer drives the
    		// shared icon.
    		if (currentFrame != null) {
    			currentFrame.removeWindowListener(iconAdapter);
    		}
    		iconAdapter = new WindowAdapter() {
    			@Override
    			public void windowClosed(WindowEvent e) {
    				// Drops the popup menu that was built for the closed window, unless the window
    				// was disposed into the tray, where Restore and Exit are still needed.
    				if (!iconified) {
    					icon.setPopupMenu(null);
    				}
    			}

    			@Override
    			public void windowIconified(WindowEvent e) {
    				log.info("Iconifying the window");
    				// The preference is read at each iconify, so a change to props takes effect on
    				// the next minimize.
    				iconified = props.isMinimizeInTray();
    				if (iconified) {
    					try {
    						TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
    						// getTrayIcons lists only this application's icons, so the icon is
    						// added just once however often the window is iconified.
    						if (icons == null || icons.length == 0) {
    							SystemTray.getSystemTray().add(icon);
    						}
    					} catch (AWTException ex) {
    						log.error("Error while adding icon to the system tray", ex);
    					}
    					// A modal dialog is disposed rather than hidden; restore later calls
    					// setVisible(true) on it again.
    					if (isModalDialog(wnd)) {
    						wnd.dispose();
    					} else {
    						wnd.setVisible(false);
    					}
    				}
    			}

    		};
    		wnd.addWindowListener(iconAdapter);

    		icon.setToolTip(getTitle(wnd));
    		icon.setPopupMenu(createNewPopupMenu(wnd));
    		// When the previous window was in the tray, it is set back to NORMAL and the new
    		// window is iconified in its place without being shown.
    		if (iconified) {
    			normalizeWindow(currentFrame);
    			iconifyWindow(wnd);
    			currentFrame = wnd;
    		} else {
    			currentFrame = wnd;
    			wnd.setVisible(true);
    		}
    	} else {
    		wnd.setVisible(true);
    		log.warn("The system tray is not supported");
    	}
    }

    private void normalizeWindow(Window wnd) {
        if (wnd instanceof JFrame) {
            ((JFrame)wnd).setState(JFrame.NORMAL);
        }
    }

    private void iconifyWindow(Window wnd) {
        iconified = true;
        if (wnd instanceof JFrame) {
            ((JFrame)wnd).setState(JFrame.ICONIFIED);
        }
    }

    private String getTitle(Window wnd) {
        if (wnd instanceof Frame) {
            return ((Frame)wnd).getTitle();
        } else if (wnd instanceof Dialog) {
            return ((Dialog)wnd).getTitle();
        }
        return "";
    }

    /**
     * Menu order is Restore, a separator, the window's own tray items (only for a TrayedFrame that
     * has any, followed by a separator), then Exit.
     */
    private PopupMenu createNewPopupMenu(Window wnd) {
        PopupMenu trayMenu = new PopupMenu();

        addItem(trayMenu, RESTORE_MENU_ITEM, restoreActionListener);
        trayMenu.addSeparator();

        if(wnd instanceof TrayedFrame) {
            PopupMenu subMenu = ((TrayedFrame) wnd).getTrayMenu();
            if(subMenu != null) {
                // The count is read once because subMenu shrinks as each item moves to trayMenu;
                // with 3 items, index 0 is moved three times, leaving subMenu empty.
                int itemCount = subMenu.getItemCount();
                if(itemCount > 0) {
                    for(int i = 0; i < itemCount; i++) {
                        trayMenu.add(subMenu.getItem(0)); // here, it will be always 0 because an item moves from subMenu to trayMenu.
                    }
                    trayMenu.addSeparator();
                }
            }
        }

        addItem(trayMenu, EXIT_MENU_ITEM, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                log.info("Exit by user demand");
                // Ends the JVM with status 0 at once.
                System.exit(0);
            }

        });

        return trayMenu;
    }

    /**
     * Adds an item with given textId to the specified menu. The action listener is also set accordingly.
     *
     * @param textID  textID from the localization properties file
     */
    private void addItem(PopupMenu trayMenu, String textID, ActionListener actionListener) {
        MenuItem menuItem = new MenuItem(Localizator.getValue(textID));
        menuItem.addActionListener(actionListener);
        trayMenu.add(menuItem);
    }

    public static void showMessage(String title,String message,TrayIcon.MessageType type){
    	// Creates the singleton if needed and shows the balloon through its icon; without a
    	// system tray there is no icon and the message is skipped.
    	if (SystemTray.isSupported()) {
    		getInstance().icon.displayMessage(title, message, type);
    	}
    }
}
