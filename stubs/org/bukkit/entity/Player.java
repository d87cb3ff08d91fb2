// Stand-in for Bukkit's Player: a world, a position and the permissions it was given.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;

public class Player extends Entity {
	private final World world;
	private final Set<String> permissions = new HashSet<String>();
	private Location location = new Location(0, 64, 0);

	public Player(World world, String... permissions) {
		this.world = world;
		for (String permission : permissions) {
			this.permissions.add(permission.toLowerCase());
		}
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Only listed permissions count; Bukkit also applies permission defaults, such as operator
	 * grants.
	 */
	public boolean hasPermission(String name) {
		return permissions.contains(name.toLowerCase());
	}
}
