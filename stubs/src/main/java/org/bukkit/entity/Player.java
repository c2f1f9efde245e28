package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: a sender that stands somewhere. A teleport prints where the player
 * now stands.
 */
public class Player extends CommandSender
{
    private Location m_Location;

    public Player( String a_Name, boolean a_Op, Set<String> a_Permissions, Location a_Location )
    {
        super( a_Name, a_Op, a_Permissions );
        m_Location = a_Location;
    }

    public Location getLocation()
    {
        return m_Location;
    }

    public void teleport( Location a_Location )
    {
        m_Location = a_Location;
        System.out.println( getName() + " now stands at " + a_Location );
    }
}
