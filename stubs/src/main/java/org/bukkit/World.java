package org.bukkit;

/**
 * Stand-in for a Bukkit world: only its name.
 */
public class World
{
    private final String m_Name;

    public World( String a_Name )
    {
        m_Name = a_Name;
    }

    public String getName()
    {
        return m_Name;
    }
}
