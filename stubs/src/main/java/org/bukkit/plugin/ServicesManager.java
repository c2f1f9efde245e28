package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's ServicesManager: what was registered for a service, or null.
 */
public interface ServicesManager
{
    <T> RegisteredServiceProvider<T> getRegistration( Class<T> a_Service );
}
