/*
 * Holds one warp: its name, its location, its owner's name and the names of invited players. It is
 * built either directly when a player creates it or from its own section of warps.yml. It writes
 * itself back as flat keys under its name, and the manager calls the setters for renames,
 * relocations, owner changes and invites.
 */
package nl.cyreren.mc;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class QwWarp
{

    String m_Name;
    Location m_Location;
    String m_OwnerName;

    /**
     * Player names stored as given; lookups in this list are exact and case-sensitive, unlike the
     * case-insensitive owner checks in the manager.
     */
    ArrayList<String> m_InvitedNames;

    public QwWarp( String a_WarpName, Location a_Location, String a_Owner )
    {
        m_Name = a_WarpName;
        m_Location = a_Location;
        m_OwnerName = a_Owner;

        m_InvitedNames = new ArrayList<String>();
    }

    /**
     * Starts with an empty invite list before Load runs, although Load then replaces it with the
     * list read from the section.
     */
    public QwWarp( ConfigurationSection a_WarpSection, Qwarp a_Base )
    {
        m_InvitedNames = new ArrayList<String>();
        Load( a_WarpSection, a_Base );
    }

    @SuppressWarnings("unchecked")
    public void Load( ConfigurationSection a_WarpSection, Qwarp a_Base )
    {
        // The section's key becomes the warp name, which matches the key the manager uses in its
        // map.
        m_Name = a_WarpSection.getName();
        m_OwnerName = a_WarpSection.getString("owner");
        m_InvitedNames = (ArrayList<String>) a_WarpSection.getList("invited");
        // The world is looked up by its stored name on the running server; yaw and pitch are
        // stored as doubles and cast back to float.
        m_Location = new Location( a_Base.getServer().getWorld( a_WarpSection.getString("location.world") ),
                a_WarpSection.getDouble("location.x"), a_WarpSection.getDouble("location.y"),
                a_WarpSection.getDouble("location.z"), (float) a_WarpSection.getDouble("location.yaw"),
                (float) a_WarpSection.getDouble("location.pitch"));
    }

    /**
     * Writes under m_Name, so a renamed warp is written under its new key. QwWarpManager.Safe clears
     * the keys of removed and old names first.
     */
    public void Safe( FileConfiguration a_WarpConfig )
    {
        a_WarpConfig.set( m_Name + ".owner", m_OwnerName );
        a_WarpConfig.set( m_Name + ".invited", m_InvitedNames );
        a_WarpConfig.set( m_Name + ".location.world", m_Location.getWorld().getName() );
        a_WarpConfig.set( m_Name + ".location.x", m_Location.getX() );
        a_WarpConfig.set( m_Name + ".location.y", m_Location.getY() );
        a_WarpConfig.set( m_Name + ".location.z", m_Location.getZ() );
        // Yaw and pitch are widened to double so they come back through getDouble in Load.
        a_WarpConfig.set( m_Name + ".location.yaw", (double) m_Location.getYaw() );
        a_WarpConfig.set( m_Name + ".location.pitch", (double) m_Location.getPitch() );

    }

    public void AddPlayer( Player a_Player )
    {
        m_InvitedNames.add( a_Player.getName() );
    }

    public void AddPlayer( String a_Playername )
    {
        m_InvitedNames.add( a_Playername );
    }

    /**
     * Removes only the first matching entry and reports whether one was found.
     */
    public boolean RemovePlayer( Player a_Player )
    {
        return m_InvitedNames.remove( a_Player.getName() );
    }

    public boolean RemovePlayer( String a_PlayerName )
    {
        return m_InvitedNames.remove( a_PlayerName );
    }

    /**
     * Used both for invite/uninvite checks and for deciding whether a player may use the warp.
     */
    public boolean isPlayerInvited( String a_PlayerName )
    {
        return m_InvitedNames.contains( a_PlayerName );
    }

    public void Relocate( Location a_Location )
    {
        m_Location = a_Location;
    }

    public void SetOwner( String a_Owner )
    {
        m_OwnerName = a_Owner;
    }

    public void Rename( String a_Name )
    {
        m_Name = a_Name;
    }

    public String getWarpName()
    {
        return m_Name;
    }

    public Location getWarpLocation()
    {
        return m_Location;
    }

    public String getWarpOwner()
    {
        return m_OwnerName;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by a caller reach the warp.
     */
    public ArrayList<String> getWarpInvites()
    {
        return m_InvitedNames;
    }
}
