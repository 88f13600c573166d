/*
 * Shutdown hook registered by Config.parse when the command needs resources; it closes each
 * resource in the configuration's map as a DiskResource, printing any failure and continuing with
 * the next.
 */
package pelmedor.system;

import pelmedor.resources.DiskResource;
import pelmedor.resources.Resource;

import java.util.Iterator;
import java.util.Map;

class CloseResources extends Thread {

	private Config config;

	public CloseResources(Config config) {
		this.config = config;
	}

	public void run() {

		Map<String, Resource> resources = config.getResources();
		Iterator it = resources.values().iterator();

		while (it.hasNext()) {
			DiskResource dr = (DiskResource) it.next();
			try {
				dr.close();
			} catch (Exception e) {
				System.out.print("Error closing resource:" + dr.getName());
				e.printStackTrace();
			}
		}
	}
}
