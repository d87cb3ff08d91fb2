// Stand-in for Bukkit's FireworkMeta: the effects and the power of a firework.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta {
	private final List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
	private int power;

	public void addEffects(FireworkEffect... effects) {
		this.effects.addAll(List.of(effects));
	}

	public void setPower(int power) {
		this.power = power;
	}

	public String toString() {
		return effects + ", power " + power;
	}
}
