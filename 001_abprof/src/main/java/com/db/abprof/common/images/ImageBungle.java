/*
 * Caches ImageIcons loaded from classpath resources, keyed by resource path, so each path is
 * loaded once and then shared. getIcon checks the map without a lock and hands a miss to the
 * synchronized loadIcon, which checks again before loading. The path constants name the
 * application's icons and images.
 */
package com.db.abprof.common.images;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Central place to get all images used in the application. It holds maps with the loaded images
 * to minimize the chance for loading same image several times.
 */
public class ImageBungle {

	private static final Logger log = Logger.getLogger(ImageBungle.class);

	private static Map<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();

	public static final String AUTOBAHN_ICON_32x32 = "com/db/abprof/common/images/autobahn_icon_32x32.png";
	public static final String AUTOBAHN_ICON_16x16 = "com/db/abprof/common/images/autobahn_icon_16x16.png";

	public static final String SPLASH_IMG = "com/db/abprof/common/images/autobahnPRO_splash2.png";

	public static final String BUTTON_IMG = "com/db/abprof/common/images/WholeButton.gif";

	/**
	 * Gets {@link ImageIcon} by filename. Loads the image if it is not already loaded.
	 * @param name the name of the image file
	 * @return The Image for the requested file resource. If the resource does not exist returns null.
	 */
	public static ImageIcon getIcon(String name) {
		if (!iconMap.containsKey(name)) {
			loadIcon(name);
		}
		return iconMap.get(name);
	}

	private synchronized static void loadIcon(String name) {
		// This second check inside the lock skips loading when another thread stored the same name
		// between getIcon's check and taking the lock.
		if (!iconMap.containsKey(name)) {
			try {
				// If the resource is missing or loading throws, the error is logged and nothing is
				// stored; getIcon then returns null and the next call tries again.
				iconMap.put(name, new ImageIcon(ImageBungle.class.getClassLoader().getResource(name)));
			} catch (Exception e) {
				log.error(e, e);
			}
		}
	}
}
