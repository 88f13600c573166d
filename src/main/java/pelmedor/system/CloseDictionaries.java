/*
 * Shutdown hook that asks the loader to stop, waits briefly for it, and then closes every
 * dictionary held by the configuration. Clearing Loader.go signals the loader to stop.
 * Loader.running is polled at 200 ms intervals for up to ten sleeps, about two seconds, and
 * closing goes ahead after that in any case.
 */
package pelmedor.system;

import pelmedor.dictionary.Dictionary;
import pelmedor.dictionary.DiskDictionary;
import pelmedor.load.Loader;

import java.util.Iterator;
import java.util.Map;

class CloseDictionaries extends Thread {

	private Config config;

	public CloseDictionaries(Config config) {
		this.config = config;
	}

	public void run() {

		Loader.go = false;

		int i = 0;
		// Each pass prints a message; on the eleventh pass the loop breaks, so the hook cannot
		// block JVM shutdown indefinitely.
		while (Loader.running) {
			System.out.println("Stopping loader at a consistent point...");
			if (++i <= 10) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// can't hang around forever
				System.out.println("Loader my still be running.");
				break;
			}

		}

		Map<String, Dictionary> dicts = config.getDictionaries();
		Iterator it = dicts.values().iterator();

		while (it.hasNext()) {
			// Each value is cast to DiskDictionary; a failure while closing one is printed and the
			// remaining dictionaries are still closed.
			DiskDictionary dd = (DiskDictionary) it.next();
			try {
				dd.close();
			} catch (Exception e) {
				System.out.println("Error opening dictionary:" + dd.getName());
				e.printStackTrace();
			}
		}

	}
}
