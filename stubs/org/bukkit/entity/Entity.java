// Stand-in for Bukkit's Entity: anything in the world, such as a zombie or an arrow.
package org.bukkit.entity;

public class Entity {
}
