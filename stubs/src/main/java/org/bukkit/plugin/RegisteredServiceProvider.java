package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's RegisteredServiceProvider: the object registered for a service.
 */
public class RegisteredServiceProvider<T>
{
    private final T m_Provider;

    public RegisteredServiceProvider( T a_Provider )
    {
        m_Provider = a_Provider;
    }

    public T getProvider()
    {
        return m_Provider;
    }
}
