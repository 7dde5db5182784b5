/*
 * Event queue that UIUtil.setupUI pushes: whatever an event throws is logged instead of escaping
 * the event dispatch thread unseen.
 */
package com.db.abprof.common.ui.util;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import org.apache.log4j.Logger;

public class ExceptionEventQueue extends EventQueue {
    private static final Logger log = Logger.getLogger(ExceptionEventQueue.class);

    @Override
    protected void dispatchEvent(AWTEvent event) {
        try {
            super.dispatchEvent(event);
        } catch (Throwable t) {
            log.error("Error while dispatching " + event, t);
        }
    }
}
