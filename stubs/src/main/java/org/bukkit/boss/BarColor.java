package org.bukkit.boss;

// Stand-in for Bukkit's bar colour.
public enum BarColor {
	WHITE
}
