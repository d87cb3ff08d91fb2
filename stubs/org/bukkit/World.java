// Stand-in for Bukkit's World: it keeps what is spawned in it; only fireworks are spawned.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;

public class World {
	private final List<Entity> entities = new ArrayList<Entity>();

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		T entity = type.cast(new Firework(location));
		entities.add(entity);
		return entity;
	}

	public List<Entity> getEntities() {
		return entities;
	}
}
