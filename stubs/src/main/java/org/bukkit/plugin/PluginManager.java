package org.bukkit.plugin;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: disabling calls the plug-in's onDisable.
 */
public interface PluginManager
{
    void disablePlugin( JavaPlugin a_Plugin );
}
