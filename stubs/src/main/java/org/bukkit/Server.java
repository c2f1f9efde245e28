package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server that hosts Bukkit plug-ins: one world named "world", the
 * plug-ins it loaded, registered services, typed commands and a clock in ticks. It is also the
 * plug-in manager, services manager and scheduler.
 */
public class Server implements PluginManager, ServicesManager, BukkitScheduler
{
    private record Task( long m_Due, Runnable m_Task )
    {
    }

    private final File m_Folder;
    private final World m_World = new World( "world" );
    private final ArrayList<JavaPlugin> m_Plugins = new ArrayList<JavaPlugin>();
    private final HashMap<Class<?>, RegisteredServiceProvider<?>> m_Services = new HashMap<Class<?>, RegisteredServiceProvider<?>>();
    private final PriorityQueue<Task> m_Tasks = new PriorityQueue<Task>( Comparator.comparingLong( Task::m_Due ) );
    private long m_Tick;

    /**
     * Plug-ins keep their data under plugins/ in a_Folder.
     */
    public Server( File a_Folder )
    {
        m_Folder = a_Folder;
    }

    public World getWorld( String a_Name )
    {
        return m_World.getName().equals( a_Name ) ? m_World : null;
    }

    public PluginManager getPluginManager()
    {
        return this;
    }

    public ServicesManager getServicesManager()
    {
        return this;
    }

    public BukkitScheduler getScheduler()
    {
        return this;
    }

    /**
     * One provider per service, a later one replacing it; Bukkit keeps several by priority.
     */
    public <T> void Register( Class<T> a_Service, T a_Provider )
    {
        m_Services.put( a_Service, new RegisteredServiceProvider<T>( a_Provider ) );
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> RegisteredServiceProvider<T> getRegistration( Class<T> a_Service )
    {
        return (RegisteredServiceProvider<T>) m_Services.get( a_Service );
    }

    /**
     * Loads the plug-in whose plugin.yml and classes a_Loader holds, and enables it.
     */
    public JavaPlugin LoadPlugin( ClassLoader a_Loader ) throws Exception
    {
        JavaPlugin plugin = JavaPlugin.Load( this, a_Loader, new File( m_Folder, "plugins" ) );
        m_Plugins.add( plugin );
        plugin.setEnabled( true );
        return plugin;
    }

    @Override
    public void disablePlugin( JavaPlugin a_Plugin )
    {
        a_Plugin.setEnabled( false );
    }

    /**
     * Runs a typed command line, without its slash, as a_Sender; a disabled plug-in's commands are
     * unknown.
     */
    public void Dispatch( CommandSender a_Sender, String a_Line )
    {
        String[] words = a_Line.trim().split( "\\s+" );
        for( JavaPlugin plugin : m_Plugins )
        {
            Command command = plugin.getCommand( words[0].toLowerCase() );
            if( command != null && plugin.isEnabled() )
            {
                command.Execute( a_Sender, words[0], Arrays.copyOfRange( words, 1, words.length ) );
                return;
            }
        }
        a_Sender.sendMessage( "Unknown command. Type \"/help\" for help." );
    }

    @Override
    public void scheduleSyncDelayedTask( JavaPlugin a_Plugin, Runnable a_Task, long a_Delay )
    {
        // Unlike Bukkit, returns no task id; tasks run only when Wait moves the clock.
        m_Tasks.add( new Task( m_Tick + a_Delay, a_Task ) );
    }

    /**
     * Moves the clock on, running the tasks that come due.
     */
    public void Wait( long a_Ticks )
    {
        m_Tick += a_Ticks;
        while( !m_Tasks.isEmpty() && m_Tasks.peek().m_Due() <= m_Tick )
        {
            m_Tasks.poll().m_Task().run();
        }
    }
}
