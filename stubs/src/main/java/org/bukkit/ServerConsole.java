package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.SimpleEconomy;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a server's console: loads a plug-in from its jar as a server does, with the economy
 * stand-in behind Vault, and reads what players do from standard input until "stop". The lines are
 * in README.md.
 */
public class ServerConsole
{
    public static void main( String[] a_Args ) throws Exception
    {
        // Loads the single plug-in jar named by the first argument, where a Bukkit server loads
        // every jar in its plugins folder.
        URLClassLoader loader = new URLClassLoader( new URL[] { new File( a_Args[0] ).toURI().toURL() }, ServerConsole.class.getClassLoader() );
        Run( loader, new File( "." ), new BufferedReader( new InputStreamReader( System.in ) ) );
    }

    /**
     * Runs a server in a_Folder with the plug-in a_Loader holds, for the lines of a_Input.
     */
    public static void Run( ClassLoader a_Loader, File a_Folder, BufferedReader a_Input ) throws Exception
    {
        Server server = new Server( a_Folder );
        SimpleEconomy economy = new SimpleEconomy();
        server.Register( Economy.class, economy );
        JavaPlugin plugin = server.LoadPlugin( a_Loader );

        HashMap<String, CommandSender> senders = new HashMap<String, CommandSender>();
        senders.put( "console", new CommandSender( "console", true, Set.of() ) );
        String line;
        while( ( line = a_Input.readLine() ) != null && !line.trim().equals( "stop" ) )
        {
            String[] words = line.trim().split( "\\s+" );
            try
            {
                if( words[0].equals( "join" ) )
                {
                    boolean op = words.length > 3 && words[3].equals( "op" );
                    Set<String> permissions = new HashSet<String>( Arrays.asList( words ).subList( op ? 4 : 3, words.length ) );
                    senders.put( words[1], new Player( words[1], op, permissions, new Location( server.getWorld( "world" ), 0, 64, 0, 0, 0 ) ) );
                    economy.SetBalance( words[1], Double.parseDouble( words[2] ) );
                }
                else if( words[0].equals( "move" ) )
                {
                    ( (Player) senders.get( words[1] ) ).teleport( new Location( server.getWorld( "world" ),
                            Double.parseDouble( words[2] ), Double.parseDouble( words[3] ), Double.parseDouble( words[4] ), 0, 0 ) );
                }
                else if( words[0].equals( "wait" ) )
                {
                    server.Wait( Math.round( Double.parseDouble( words[1] ) * 20 ) );
                }
                else if( senders.containsKey( words[0] ) )
                {
                    server.Dispatch( senders.get( words[0] ), line.trim().substring( words[0].length() ) );
                }
                else if( !words[0].isEmpty() )
                {
                    System.out.println( "Unknown line; try join, move, wait, stop or a joined NAME (or console) and a command" );
                }
            }
            catch( RuntimeException e )
            {
                System.out.println( "Error: " + e );
            }
        }
        server.disablePlugin( plugin );
    }
}
