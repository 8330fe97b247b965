package org.bukkit.entity;

// Stand-in for Bukkit's player.
public record Player(String name, boolean isOp) {
}
