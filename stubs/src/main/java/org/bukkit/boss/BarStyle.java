package org.bukkit.boss;

// Stand-in for Bukkit's bar style.
public enum BarStyle {
	SEGMENTED_6
}
