// Stand-in for Bukkit's EntityTargetLivingEntityEvent: a mob targets an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityTargetLivingEntityEvent extends Event {
	private final Entity target;

	public EntityTargetLivingEntityEvent(Entity target) {
		this.target = target;
	}

	public Entity getTarget() {
		return target;
	}
}
