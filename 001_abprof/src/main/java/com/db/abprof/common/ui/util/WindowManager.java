/*
 * Told by BaseFrame and BaseDialog when one of their windows has closed; it brings the window that
 * is still showing and was opened last back to the front, so the user's focus returns to it.
 */
package com.db.abprof.common.ui.util;

import java.awt.Window;

public class WindowManager {

    public static void closeWindow() {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--) {
            if (windows[i].isShowing()) {
                windows[i].toFront();
                return;
            }
        }
    }
}
