// Stand-in for Bukkit's Color: the colours the plug-in uses.
package org.bukkit;

public enum Color { FUCHSIA, GREEN }
