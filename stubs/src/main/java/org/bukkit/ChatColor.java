package org.bukkit;

// Stand-in for Bukkit's chat colours.
public enum ChatColor {
	GREEN('a'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
