package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: a task runs once the delay, in ticks (20 a second), has passed
 * on the server's clock.
 */
public interface BukkitScheduler
{
    void scheduleSyncDelayedTask( JavaPlugin a_Plugin, Runnable a_Task, long a_Delay );
}
