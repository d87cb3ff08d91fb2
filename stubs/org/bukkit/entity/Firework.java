// Stand-in for Bukkit's Firework: it is launched, and printed, when its meta is set.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
	private final Location location;
	private FireworkMeta meta = new FireworkMeta();

	public Firework(Location location) {
		this.location = location;
	}

	public FireworkMeta getFireworkMeta() {
		return meta;
	}

	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = meta;
		System.out.println("Firework launched: " + this);
	}

	public String toString() {
		return "firework at " + location + ": " + meta;
	}
}
