/*
 * Turns the arguments of the /qwarp command into calls on the warp manager and sends each result
 * back to the sender in colour. onCommand checks subcommands in a fixed order: help first, then
 * admin subcommands for admins and ops, then player subcommands, and finally a bare warp name.
 * Each manager call returns a QwMessage, and send picks green or red text from its error flag.
 * Warp names are lowercased before they reach the manager, while player and owner names are passed
 * as typed.
 */
package nl.cyreren.mc;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class QwCommandExecutor implements CommandExecutor
{
    /**
     * The plugin object, used only to reach the warp manager, which holds all warp state and money
     * handling.
     */
    private Qwarp m_Base;

    public QwCommandExecutor( Qwarp a_Base )
    {
        m_Base = a_Base;
    }

    /**
     * Every manager result goes through here, so the m_Error flag alone decides whether the text
     * is shown as an error or a success.
     */
    private void send( QwMessage a_Message, CommandSender a_Reciever )
    {
        if( a_Message.m_Error )
        {
            sendError( a_Message.m_Message, a_Reciever );
        }
        else
        {
            sendSuccess( a_Message.m_Message, a_Reciever );
        }
    }

    /**
     * Success and error lines share the gold "[Qwarp] " prefix and differ only in the colour of
     * the text after it.
     */
    private void sendSuccess( String a_Message, CommandSender a_Reciever )
    {
        a_Reciever.sendMessage(
                ChatColor.GOLD + "[Qwarp] " + ChatColor.GREEN + a_Message );
    }

    private void sendError( String a_Message, CommandSender a_Reciever )
    {
        a_Reciever.sendMessage(
                ChatColor.GOLD + "[Qwarp] " + ChatColor.RED + a_Message );
    }

    /**
     * Returns true when a subcommand was handled, even if it only printed a usage error. Returns
     * false when nothing matched, when the sender is not a player or when a warp failed, and
     * Bukkit then prints the usage text from the plugin description.
     */
    @Override
    public boolean onCommand( CommandSender sender, Command cmd, String label,
            String[] args )
    {
        // Ops pass every permission test below through this flag, whatever their permission nodes
        // say.
        boolean OP = sender.isOp();
        String Y = ChatColor.YELLOW.toString();
        String G = ChatColor.GOLD.toString();

        if( args.length > 0 )
        {
            // "help" and "?" are checked before anything else, so both always show help, even if a
            // warp with that name exists.
            if ( args[0].equalsIgnoreCase( "help" ) || args[0].equalsIgnoreCase( "?" ) ) // Help command
            {
                sender.sendMessage(ChatColor.RED + "** Qwarp by Jan Voorbeeld / ExampleDev **");

                // Each help line appears only if the sender could run that subcommand, using the
                // same permission test as the branches further down.
                if( sender.hasPermission( "qwarp.create" ) || OP )
                    sender.sendMessage( G + "/qwarp create"
                            + Y + " - Buy a warp for " + m_Base.getManager().GetWarpPrice() );
                if( sender.hasPermission( "qwarp.rename" ) || OP )
                    sender.sendMessage( G + "/qwarp rename"
                            + Y + " - Rename a warp" );
                if( sender.hasPermission( "qwarp.invite" ) || OP )
                    sender.sendMessage( G + "/qwarp invite"
                            + Y + " - Invite someone to a warp" );
                if( sender.hasPermission( "qwarp.uninvite" ) || OP )
                    sender.sendMessage( G + "/qwarp uninvite"
                            + Y + " - Uninvite someone to a warp" );
                if( sender.hasPermission( "qwarp.list" ) || OP )
                    sender.sendMessage( G + "/qwarp list"
                            + Y + " - List the players invited to a warp" );
                if( sender.hasPermission( "qwarp.ilist" ) || OP )
                    sender.sendMessage( G + "/qwarp ilist"
                            + Y + " - List the warps you are invited to" );
                if( sender.hasPermission( "qwarp.delete" ) || OP )
                    sender.sendMessage( G + "/qwarp delete"
                            + Y + " - Delete a warp" );
                if( sender.hasPermission( "qwarp.admin" ) || OP )
                {
                    sender.sendMessage(ChatColor.RED + "Admin Commands:");
                    sender.sendMessage(G + "/qwarp info"
                            + Y + " - Request info on a warp");
                    sender.sendMessage(G + "/qwarp warplist"
                            + Y + " - List all warps");
                    sender.sendMessage(G + "/qwarp relocate"
                            + Y + " - Relocate a warp");
                    sender.sendMessage(G + "/qwarp setowner"
                            + Y + " - Set the owner of a warp");
                    sender.sendMessage(G + "/qwarp save"
                            + Y + " - It is recommended to save before reloading");
                    sender.sendMessage(G + "/qwarp reload"
                            + Y + " - Reload the config");
                }

                return true;
            }

            // Admin subcommands are tested first. If the first argument matches none of them,
            // control falls through to the player subcommands, so an admin can still create,
            // invite and so on.
            if( sender.hasPermission( "qwarp.admin" ) || OP ) // admin commands
            {
                if ( args[0].equalsIgnoreCase( "reload" ) )
                {
                    m_Base.getManager().Reload();
                    sendSuccess( "Succesfully reloaded the config", sender );
                    return true;
                }
                else if ( args[0].equalsIgnoreCase( "safe" ) || args[0].equalsIgnoreCase( "save" ) )
                {
                    m_Base.getManager().Safe();
                    sendSuccess( "Succesfully saved all warps", sender );
                    return true;
                }
                else if( args[0].equalsIgnoreCase("relocate") )
                {
                    // Relocate moves the warp to where the sender stands, so it needs a Player and
                    // refuses the console.
                    if( sender instanceof Player)
                    {
                        if(args.length == 2)
                        {
                            send( m_Base.getManager().RelocateWarp( args[1].toLowerCase(), (Player) sender ), sender);
                        }
                        else
                        {
                            sendError( "Wrong number of arguments, correct usage is: ", sender);
                            sendError( "/qwarp relocate <warpname>", sender);
                        }
                    }
                    else
                    {
                        sendError( "You're not allow to run this command from console", sender);
                    }
                    return true;
                }
                else if( args[0].equalsIgnoreCase("info") )
                {
                    if(args.length == 2)
                    {
                        send( m_Base.getManager().WarpInfo( args[1].toLowerCase() ), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is: ", sender);
                        sendError( "/qwarp info <warpname>", sender);
                    }
                    return true;
                }
                else if( args[0].equalsIgnoreCase("warplist") )
                {
                    if(args.length == 1)
                    {
                        send( m_Base.getManager().WarpList(), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is: ", sender);
                        sendError( "/qwarp warplist", sender);
                    }
                    return true;
                }
                else if( args[0].equalsIgnoreCase("setowner") )
                {
                    if(args.length == 3)
                    {
                        // Only the warp name is lowercased; the new owner name is stored as typed,
                        // and owner checks in the manager ignore case.
                        send( m_Base.getManager().SetOwner( args[1].toLowerCase(), args[2] ), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is: ", sender);
                        sendError( "/qwarp setowner <warpname> <newowner>", sender);
                    }
                    return true;
                }
            }


            // Only players reach the player subcommands; for console senders any remaining input
            // ends in the final return false.
            if ( sender instanceof Player )
            {
                // The permission test is part of the match. A sender without qwarp.create who
                // types "/qwarp create" with no other argument falls through to the bare-warp
                // branch and is handled as a warp named "create".
                if ( args[0].equalsIgnoreCase( "create" ) && ( sender.hasPermission( "qwarp.create" ) || OP ) ) // Create warp command
                {
                    if(args.length == 2)
                    {
                        send( m_Base.getManager().CreateWarp( args[1].toLowerCase(), (Player) sender ), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is: ", sender);
                        sendError( "/qwarp create <warpname>", sender);
                    }
                    return true;
                }

                else if ( args[0].equalsIgnoreCase( "rename" ) && ( sender.hasPermission( "qwarp.rename" ) || OP ) ) // Rename warp command
                {
                    if( args.length == 3 )
                    {
                        send( m_Base.getManager().RenameWarp(
                                args[1].toLowerCase(), args[2].toLowerCase(), (Player) sender ), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments correct usage is", sender);
                        sendError( "/qwarp rename <old_name> <new_name>", sender);
                    }
                    return true;
                }

                else if ( args[0].equalsIgnoreCase( "invite" ) && ( sender.hasPermission( "qwarp.invite" ) || OP ) ) // Invite person to warp command
                {
                    if(args.length == 3)
                    {
                        // The usage line is "<playername> <warpname>", so args[2] is the warp,
                        // passed first, and args[1] is the player. Example: "/qwarp invite Steve
                        // home" becomes Invite("home", "Steve", sender).
                        send( m_Base.getManager().Invite(
                                args[2].toLowerCase(), args[1], (Player) sender), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is:", sender);
                        sendError( "/qwarp invite <playername> <warpname>", sender);
                    }
                    return true;
                }

                else if ( args[0].equalsIgnoreCase( "uninvite" ) && ( sender.hasPermission( "qwarp.uninvite" ) || OP ) ) // Uninvite person to warp command
                {
                    if(args.length == 3)
                    {
                        // Same argument order as invite: the warp comes from args[2] and the
                        // player name from args[1], unchanged in case.
                        send( m_Base.getManager().Uninvite(
                                args[2].toLowerCase(), args[1], (Player) sender), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is:", sender);
                        sendError( "/qwarp uninvite <playername> <warpname>", sender);
                    }
                    return true;
                }

                else if ( args[0].equalsIgnoreCase( "list" ) && ( sender.hasPermission( "qwarp.list" ) || OP ) ) // List invited players command
                {
                    if(args.length == 2)
                    {
                        send( m_Base.getManager().List(
                                args[1].toLowerCase(), (Player) sender), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is:", sender);
                        sendError( "/qwarp list <warpname>", sender);
                    }
                    return true;
                }

                else if ( args[0].equalsIgnoreCase( "ilist" ) && ( sender.hasPermission( "qwarp.ilist" ) || OP) ) // List invited warps command
                {
                    if(args.length == 1)
                    {
                        // Takes no warp name, because it searches every warp for the sender's own
                        // name.
                        send( m_Base.getManager().iList((Player) sender), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is:", sender);
                        sendError( "/qwarp ilist", sender);
                    }
                    return true;
                }

                else if ( args[0].equalsIgnoreCase( "delete" ) && ( sender.hasPermission( "qwarp.delete" ) || OP ) ) // Delete warp command
                {
                    if(args.length == 2)
                    {
                        send( m_Base.getManager().RemoveWarp(
                                args[1].toLowerCase(), (Player) sender ), sender);
                    }
                    else
                    {
                        sendError( "Wrong number of arguments, correct usage is:", sender);
                        sendError( "/qwarp delete <warpname>", sender);
                    }
                    return true;
                }

                else if( ( sender.hasPermission( "qwarp.warp" ) || OP ) && args.length == 1 )
                {
                    QwMessage msg = m_Base.getManager().Warp(args[0].toLowerCase(), (Player)sender);
                    send( msg, sender);
                    // Returns false only when the warp failed, so Bukkit then also prints usage.
                    return !msg.m_Error;
                }
            }
        }
        else
        {
            // With no arguments, the sender gets a short pointer to the help command, and the
            // method then also returns false.
            sender.sendMessage(Y + "Usage: " + G + "/qwarp ?");
        }
        return false;
    }

}
