/*
 * Resources are loaded in the constructor, so a failure loading any one file ends Config.parse.
 * Only files ending in .txt or .sql are used, and each is keyed by its name up to the first dot.
 */
package pelmedor.system;

import pelmedor.resources.DiskResource;
import pelmedor.resources.Resource;
import pelmedor.resources.ResourceFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Builds the map of disk resources from the .txt and .sql files in the resources directory under
 * PELMEDOR_HOME, loading each one as it is found.
 */
public class PelmedorConfig {
	/**
	 * Separate from Config.PELMEDOR_HOME; set from the same environment variable on each
	 * construction.
	 */
	public static String PELMEDOR_HOME;
	private Map<String, Resource> resources = new HashMap<String, Resource>();
	private Properties lang;
	private Properties system;
	private Command command;
	private String dictionariesPath;
	private String resourcesPath;

	public Map<String, Resource> getResources() {
		return resources;
	}

	public PelmedorConfig(Command command, Properties system, Properties lang)
			throws Exception {
		this.system = system;
		this.lang = lang;
		this.command = command;
		PELMEDOR_HOME = System.getenv("PELMEDOR_HOME");
		resourcesPath = PELMEDOR_HOME + File.separatorChar + "resources";
		loadResources(resourcesPath);
	}

	public void loadResources(String path) throws Exception {
		// The map goes to ResourceFactory before any entry is added, and entries are put into that
		// same map.
		ResourceFactory.setResources(resources);
		File dir = new File(path);
		File[] rs = dir.listFiles();
		for (int i = 0; i < rs.length; i++) {
			if (rs[i].getName().endsWith(".txt") || rs[i].getName().endsWith(".sql")) {
				// The name stops at the first dot, so "a.b.txt" and "a.sql" both map to "a": both
				// are loaded, and the one listed later replaces the earlier in the map.
				String name = rs[i].getName().split("\\.")[0];
				DiskResource diskResource = new DiskResource(resourcesPath,
						name);
				diskResource.load();
				resources.put(name, diskResource);
			}
		}
	}
}
