// Stand-in for Bukkit's EntityDamageByBlockEvent: the damage comes from a block.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
	public EntityDamageByBlockEvent(Entity entity, DamageCause cause) {
		super(entity, cause);
	}
}
