/*
 * Stand-in for the Windows look and feel's borders, which Linux JDKs do not ship: the progress bar
 * border, a one-pixel frame in the shadow colour at top and left and the highlight colour at
 * bottom and right.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class WindowsBorders {
    public static class ProgressBarBorder extends AbstractBorder {
        private final Color shadow;
        private final Color highlight;

        public ProgressBarBorder(Color shadow, Color highlight) {
            this.shadow = shadow;
            this.highlight = highlight;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(shadow != null ? shadow : Color.GRAY);
            g.drawLine(x, y, x + width - 1, y);
            g.drawLine(x, y, x, y + height - 1);
            g.setColor(highlight != null ? highlight : Color.WHITE);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }
    }
}
