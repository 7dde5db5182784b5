/*
 * Shared sizes, colours and fonts for the Swing UI, exposed as interface fields and therefore
 * public, static and final; ImageButtonUI takes its text colours from here.
 */
package com.db.abprof.common.ui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public interface UIConstants {
    /**
     * Gaps and the field height are in pixels.
     */
    int GAP_X = 5;
    int GAP_Y = 5;
    int DEFAULT_FIELD_HEIGHT = 19;
    Dimension BUTTON_SIZE = new Dimension(67, 20);
    Color DEFAULT_BACKGROUND = new Color(232,235,242);
    /**
     * It has the same RGB as DEFAULT_BACKGROUND, and the disabled-input and installer backgrounds
     * alias it.
     */
    Color DEFAULT_FOREGROUND = new Color(232,235,242);
    Color DISABLED_INPUT_BACKGROUND = DEFAULT_FOREGROUND;
    Color INSTALLER_BACKGROUND = DEFAULT_FOREGROUND;
    Color GRADIENT_TOP = new Color(8,62,106); 
    Color GRADIENT_BOTTOM = new Color(5,36,62);
    /**
     * Buttons default to the top gradient colour.
     */
    Color DEFAULT_BUTTON = GRADIENT_TOP;
    Color ENABLED_TEXT_FOREGROUND = new Color(230,235,235);
    Color DISABLED_TEXT_FOREGROUND = new Color(138,167,183);
    Color SEARCH_FOCUS_LOST = new Color(160,160,160);
    Color SEARCH_FOCUS_GAINED = Color.BLACK;
    /**
     * If Arial is not installed, AWT falls back to its default logical font.
     */
    Font APP_DEFAULT_FONT = new Font("Arial", Font.PLAIN, 11); 
    Font APP_DEFAULT_FONT12 = new Font("Arial", Font.PLAIN, 12);
    Font APP_DEFAULT_FONT13 = new Font("Arial", Font.PLAIN, 13);
    Font APP_DEFAULT_BOLD_FONT = new Font("Arial", Font.BOLD ,11);
    Font MYAPPS_BOLDED_FONT = new Font("Arial", Font.BOLD, 9);
    Font MYAPPS_DEFAULT_FONT = new Font("Arial", Font.PLAIN, 9);
    Font SEARCH_FONT = new Font("Arial", Font.PLAIN, 13);
    Font SEARCH_FONT_NONFOCUS= new Font("Arial", Font.ITALIC, 13);
}
