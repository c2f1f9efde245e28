package org.bukkit;

/**
 * Stand-in for Bukkit's Location: a world, a position and a facing.
 */
public class Location
{
    private final World m_World;
    private final double m_X, m_Y, m_Z;
    private final float m_Yaw, m_Pitch;

    public Location( World a_World, double a_X, double a_Y, double a_Z, float a_Yaw, float a_Pitch )
    {
        m_World = a_World;
        m_X = a_X;
        m_Y = a_Y;
        m_Z = a_Z;
        m_Yaw = a_Yaw;
        m_Pitch = a_Pitch;
    }

    public World getWorld()
    {
        return m_World;
    }

    public double getX()
    {
        return m_X;
    }

    public double getY()
    {
        return m_Y;
    }

    public double getZ()
    {
        return m_Z;
    }

    public float getYaw()
    {
        return m_Yaw;
    }

    public float getPitch()
    {
        return m_Pitch;
    }

    public int getBlockX()
    {
        return (int) Math.floor( m_X );
    }

    public int getBlockY()
    {
        return (int) Math.floor( m_Y );
    }

    public int getBlockZ()
    {
        return (int) Math.floor( m_Z );
    }

    @Override
    public String toString()
    {
        // Prints the world name and x y z only, unlike Bukkit's Location, whose toString is
        // Location{world=...,x=...,y=...,z=...,pitch=...,yaw=...}.
        return m_World.getName() + " " + m_X + " " + m_Y + " " + m_Z;
    }
}
