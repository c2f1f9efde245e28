/*
 * Keeps every warp in memory, keyed by lowercase name, and carries out each /qwarp action,
 * returning a QwMessage for the command executor to show. Creating and using a warp charge money
 * through the Vault economy service, found once in the constructor; the constructor also reads
 * prices, the warp delay and the name blacklist from the plugin config. Warps are read from
 * warps.yml by Load, and changes stay in memory until Safe writes the whole map back. Reload
 * throws away the map and reads the file again, so Safe must run first to keep changes. Delayed
 * warps are handed to a scheduled QwWarpTask.
 */
package nl.cyreren.mc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class QwWarpManager
{
    /**
     * Wrapper around warps.yml; this file is separate from the main plugin config passed to the
     * constructor.
     */
    QwCustomConfig m_WarpConfig;

    Qwarp m_Base;
    Economy m_Economy;

    /**
     * Maps warp name to warp. The key always equals the warp's own name, and RenameWarp updates
     * both.
     */
    HashMap<String, QwWarp> m_Warps;

    double m_WarpCreatePrice;
    double m_WarpUsePrice;
    /**
     * Warm-up in seconds before a warp happens; 0 means teleport at once.
     */
    int m_WarpTime;

    /**
     * Names rejected by CreateWarp. Renaming does not check this list.
     */
    ArrayList<String> m_BlackList;

    @SuppressWarnings("unchecked")
    public QwWarpManager( Qwarp a_Base, FileConfiguration a_Config )
    {
        m_Base = a_Base;

        // Without an economy provider the plugin is disabled and the constructor returns early, so
        // no settings are read and no warps are loaded.
        if( !HookInToVault() )
        {
            m_Base.getLogger().severe( "Unable to find Vault, disabling plug-in" );
            m_Base.getServer().getPluginManager().disablePlugin( m_Base );
            return;
        }
        m_Base.getLogger().info( "Succesfully hooked in to Vault!" );

        m_WarpCreatePrice = a_Config.getDouble( "warp_create_price" );
        m_WarpUsePrice = a_Config.getDouble( "warp_use_price" );
        m_WarpTime = a_Config.getInt( "warp_time" );
        m_BlackList = (ArrayList<String>) a_Config.getList( "blacklist" );

        m_WarpConfig = new QwCustomConfig( "warps.yml", m_Base );
        m_Warps = new HashMap<String, QwWarp>();
        Load();
    }

    /**
     * Looks up the economy service registered with Bukkit's services manager. Returns false when
     * no provider is registered or when it yields null.
     */
    private boolean HookInToVault()
    {
        RegisteredServiceProvider<Economy> economyProvider =
            m_Base.getServer().getServicesManager().getRegistration( net.milkbowl.vault.economy.Economy.class );
        if (economyProvider != null) {
            m_Economy = economyProvider.getProvider();
        }

        return ( m_Economy != null );
    }

    public String GetWarpPrice()
    {
        return m_Economy.format( m_WarpCreatePrice );
    }

    /**
     * Adds warps from the file to the map without clearing it first, so Reload clears the map
     * before calling this.
     */
    public void Load()
    {
        FileConfiguration con = m_WarpConfig.getConfig();

        // The empty path names the root section, and its top-level keys (not deep ones) are the
        // warp names.
        Set<String> warps =
            con.getConfigurationSection( "" ).getKeys( false );

        for( String warp : warps )
        {
            if( m_Base.isDebugging() ) m_Base.log( "Loading warp: " + warp );
            m_Warps.put( warp, new QwWarp( con.getConfigurationSection( warp ), m_Base ) );
            if( m_Base.isDebugging() ) m_Base.log( "Succesfully loaded warp: " + warp );
        }
    }

    /**
     * The map is the source of truth. The file is rebuilt from it and then written to disk by
     * SafeCustomConfig.
     */
    public void Safe()
    {
        Set<String> warps =
            m_Warps.keySet();

        FileConfiguration con = m_WarpConfig.getConfig();

        // Keys of removed warps and old names of renamed ones are cleared, so only the map is saved.
        for( String key : con.getKeys( false ) ) con.set( key, null );

        for( String warp : warps )
        {
            if( m_Base.isDebugging() ) m_Base.log( "Saving warp: " + warp );
            m_Warps.get(warp).Safe( con );
            if( m_Base.isDebugging() ) m_Base.log( "Succesfully saved warp: " + warp );
        }
        m_WarpConfig.SafeCustomConfig();
    }

    public void Reload()
    {
        if( m_Base.isDebugging() ) m_Base.log( "Reloading warps.yml" );

        // Clearing first means warps that are in memory but not in the file disappear; changes not
        // yet saved are lost.
        m_Warps.clear();
        m_WarpConfig.ReloadCustomConfig();

        Load();

        if( m_Base.isDebugging() ) m_Base.log( "Succesfully reloaded warps.yml" );
    }

    /**
     * Checks run in this order: name taken, name format, blacklist, balance, withdrawal. Money is
     * taken only when all earlier checks pass, and the warp is placed at the creator's current
     * location.
     */
    public QwMessage CreateWarp( String a_Name, Player a_Creator )
    {
        if( m_Warps.get( a_Name ) == null ) // Make sure name is not already existing
        {
            // A lowercase letter followed by 3 to 15 lowercase letters or digits, so 4 to 16
            // characters in all. Example: "home1" passes, while "1home" (starts with a digit) and
            // "abc" (3 characters) fail.
            if( a_Name.matches("\\A[a-z][a-z0-9]{3,15}\\z") )
            {
                if ( !m_BlackList.contains( a_Name ) )
                {
                    // The balance is checked before withdrawing, and the withdrawal result is also
                    // checked, because the economy plugin may still refuse the transaction.
                    if( m_Economy.getBalance( a_Creator.getName() ) >= m_WarpCreatePrice )
                    {
                        if( m_Economy.withdrawPlayer( a_Creator.getName(), m_WarpCreatePrice ).transactionSuccess() )
                        {
                            m_Warps.put( a_Name, new QwWarp( a_Name, a_Creator.getLocation(), a_Creator.getName() ) );
                            return new QwMessage("Succesfully created warp: " + a_Name, false);
                        }
                        else
                        {
                            return new QwMessage("Failed to withdraw " + m_Economy.format( m_WarpCreatePrice ) + " from your account", true);
                        }
                    }
                    else
                    {
                        return new QwMessage( "Insufficient funds, you need " + m_Economy.format( m_WarpCreatePrice ), true);
                    }
                }
                else
                {
                    return new QwMessage( "Illegal name, please don't use this type of names", true);
                }
            }
            else
            {
                return new QwMessage( "Invalid name, keep it between 4-16 letters and do not start with a number", true);
            }
        }
        else
        {
            return new QwMessage( "This warp name is already taken", true);
        }
    }

    // Command: /qwarp rename old_name new_name
    public QwMessage RenameWarp( String a_OldName, String a_NewName, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_OldName );
        if( warp != null )
        {
            // Owner names are compared ignoring case; holders of qwarp.admin may rename any warp.
            if( a_Requester.getName().equalsIgnoreCase( warp.getWarpOwner() ) || a_Requester.hasPermission("qwarp.admin") )
            {
                // Also rejects renaming a warp to its own name, since that name is already a key.
                if( m_Warps.get( a_NewName ) != null )
                {
                    return new QwMessage( "This warp name is already taken", true);
                }
                if( a_NewName.matches("\\A[a-z][a-z0-9]{3,15}\\z") )
                {
                    // The warp's own name is changed before it is put under the new key, so the
                    // key and the name stay equal. The old key is then removed. The file keeps the
                    // old name until the next Safe clears it.
                    warp.Rename( a_NewName );
                    m_Warps.put( a_NewName, warp );
                    m_Warps.remove( a_OldName );

                    return new QwMessage("Succesfully renamed warp " + a_OldName + " to " + a_NewName, false);
                }
                else
                {
                    return new QwMessage( "Invalid name, keep it between 4-16 letters and do not start with a number", true);
                }
            }
            else
            {
                return new QwMessage("You're not the owner of this warp", true);
            }
        }
        else
        {
            return new QwMessage( "The warp you requested does not exist", true);
        }
    }

    // Command: /qwarp delete <warpname>
    public QwMessage RemoveWarp( String a_WarpName, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            if( a_Requester.getName().equalsIgnoreCase( warp.getWarpOwner()) || a_Requester.hasPermission("qwarp.admin") )
            {
                // The warp was just found under this key, so remove returns it and the failure
                // branch is reached only if the map changed in between.
                if( m_Warps.remove( a_WarpName ) != null )
                {
                    return new QwMessage("Succesfully removed warp " + a_WarpName, false);
                }
                else
                {
                    return new QwMessage("Failed to remove warp, please contact an admin", true);
                }
            }
            else
            {
                return new QwMessage("You're not the owner of this warp", true);
            }
        }
        else
        {
            return new QwMessage( "The warp you requested does not exist", true);
        }
    }

    // Command: /qwarp relocate <warpname>
    public QwMessage RelocateWarp( String a_WarpName, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            warp.Relocate( a_Requester.getLocation() );
            return new QwMessage( "Succesfully relocated warp", false);
        }
        else
        {
            return new QwMessage( "The warp you requested does not exist", true);
        }
    }

    // Command: /qwarp setowner <warpname> <newowner>
    public QwMessage SetOwner( String a_WarpName, String a_newOwner )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            warp.SetOwner( a_newOwner );
            return new QwMessage( "Succesfully set new owner", false);
        }
        else
        {
            return new QwMessage( "The warp you requested does not exist", true);
        }
    }

    // Command: /qwarp invite <player> <warpname>
    public QwMessage Invite( String a_WarpName, String a_Invited, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            if( warp.getWarpOwner().equalsIgnoreCase( a_Requester.getName() ) || a_Requester.hasPermission("qwarp.admin") )
            {
                // Membership is case-sensitive, so "Steve" and "steve" count as different
                // invitees.
                if( !warp.isPlayerInvited( a_Invited ) )
                {
                    warp.AddPlayer( a_Invited );
                    return new QwMessage("Succesfully invited " + a_Invited + " to the warp", false);
                }
                else
                {
                    return new QwMessage(a_Invited + " is already invited", true);
                }
            }
            else
            {
                return new QwMessage("You are not the owner of warp " + a_WarpName, true);
            }
        }
        else
        {
            return new QwMessage( "Couldn't find the warp named " + a_WarpName, true);
        }
    }

    // Command: /qwarp uninvite <player> <warpname>
    public QwMessage Uninvite( String a_WarpName, String a_Uninvited, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            if( warp.getWarpOwner().equalsIgnoreCase( a_Requester.getName() ) || a_Requester.hasPermission("qwarp.admin") )
            {
                if( warp.isPlayerInvited( a_Uninvited ) )
                {
                    warp.RemovePlayer( a_Uninvited );
                    return new QwMessage("Succesfully uninvited " + a_Uninvited + " to the warp", false);
                }
                else
                {
                    return new QwMessage("Player " + a_Uninvited + " is not invited to this warp", true);
                }
            }
            else
            {
                return new QwMessage("You are not the owner of warp " + a_WarpName, true);
            }
        }
        else
        {
            return new QwMessage( "Couldn't find the warp named " + a_WarpName, true);
        }
    }

    // Command: /qwarp list <warpname>
    public QwMessage List( String a_WarpName, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            if( warp.getWarpOwner().equalsIgnoreCase( a_Requester.getName() ) || a_Requester.hasPermission("qwarp.admin") )
            {
                // This is the warp's live list; it is only read here.
                ArrayList<String> list = warp.getWarpInvites();

                if( list.size() > 0)
                {

                    // Builds a space-separated line. Example: invites [steve, alex] give "Invited
                    // Players: steve alex".
                    String invited = "Invited Players:";

                    for( int i = 0; i < list.size(); i++ )
                    {
                        invited += " " + list.get( i );
                    }

                    return new QwMessage( invited, false );
                }
                else
                {
                    return new QwMessage("There is nobody invited to this warp yet", false);
                }
            }
            else
            {
                return new QwMessage("You are not the owner of warp " + a_WarpName, true);
            }
        }
        else
        {
            return new QwMessage( "Couldn't find the warp named " + a_WarpName, true);
        }
    }

    // Command: /qwarp ilist
    public QwMessage iList( Player a_Requester )
    {
        // Scans every warp for the requester's exact name; idx counts matches so an empty result
        // gets its own message.
        Set<String> warps = m_Warps.keySet();
        String list = "Invited to:";
        int idx = 0;

        for( String warp : warps )
        {
            if( m_Warps.get( warp ).isPlayerInvited( a_Requester.getName() ) )
            {
                list += " " + m_Warps.get( warp ).getWarpName();
                idx++;
            }
        }

        if( idx > 0 )
        {
            return new QwMessage( list, false );
        }
        else
        {
            return new QwMessage( "You have not been invited to any warps yet", false );
        }
    }

    // Command: /qwarp warplist
    public QwMessage WarpList()
    {
        // Order follows the HashMap's iteration order, not creation order or name order.
        Set<String> warps = m_Warps.keySet();

        String list = "Warps:";
        int idx = 0;

        for( String warp : warps )
        {
            list += " " + m_Warps.get( warp ).getWarpName();
            idx++;
        }

        if( idx > 0 )
        {
            return new QwMessage( list, false );
        }
        else
        {
            return new QwMessage( "No existing warps yet", false );
        }
    }

    // Command: /qwarp info <warpname>
    public QwMessage WarpInfo( String a_WarpName )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            String name = warp.getWarpName();
            String owner = warp.getWarpOwner();
            Location loc = warp.getWarpLocation();

            // Block coordinates are shown, which are the floor of the stored double coordinates.
            return new QwMessage( "Warp: " + name + " Owner: " + owner +
                    " x:" + loc.getBlockX() + " y:" + loc.getBlockY() + " z:" + loc.getBlockZ(), false );
        }
        else
        {
            return new QwMessage( "The warp you requested does not exist", true );
        }
    }

    // Command: /qwarp <warpname>
    public QwMessage Warp( String a_WarpName, Player a_Requester )
    {
        QwWarp warp = m_Warps.get( a_WarpName );
        if( warp != null )
        {
            // Invited players, the owner (compared ignoring case) and holders of qwarp.admin may
            // use the warp.
            if( warp.isPlayerInvited( a_Requester.getName() ) || warp.getWarpOwner().equalsIgnoreCase( a_Requester.getName() ) || a_Requester.hasPermission("qwarp.admin") )
            {
                // With qwarp.ignorewarpprice the price becomes 0, and the balance check and
                // withdrawal below still run with that zero amount.
                double pricetopay = a_Requester.hasPermission( "qwarp.ignorewarpprice" ) ? 0 : m_WarpUsePrice;
                if( m_Economy.getBalance( a_Requester.getName() ) >= pricetopay )
                {
                    if( m_Economy.withdrawPlayer( a_Requester.getName(), pricetopay ).transactionSuccess() )
                    {
                        // Payment happens before the warp, whether the teleport is immediate or
                        // delayed.
                        if(m_WarpTime == 0 || a_Requester.hasPermission("qwarp.ignorewarmup") )
                        {
                            a_Requester.teleport( warp.getWarpLocation() );
                            return new QwMessage("Succesfully warped to " + warp.getWarpName(), false);
                        }
                        else
                        {
                            // The delay is given in server ticks at 20 per second, so a warp_time
                            // of 5 schedules the task 100 ticks later.
                            m_Base.getServer().getScheduler().
                                scheduleSyncDelayedTask( m_Base,  new QwWarpTask(a_Requester, warp), m_WarpTime * 20L );
                            return new QwMessage("Warping to " + warp.getWarpName() + " in " + m_WarpTime + " seconds", false);
                        }
                    }
                    else
                    {
                        return new QwMessage("Failed to withdraw " + m_Economy.format( pricetopay ) + " from your account", true);
                    }
                }
                else
                {
                    return new QwMessage("Insufficient funds, you need " + m_Economy.format( pricetopay ), true);
                }
            }
            else
            {
                return new QwMessage("You're not invited to this warp", true);
            }
        }
        else
        {
            return new QwMessage("Invalid warp or command", true);
        }
    }

}
