/*
 * Builds the plug-in named as main in its class loader's plugin.yml, sets its server, folder,
 * logger and declared commands, and lets setEnabled run onEnable or onDisable.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for Bukkit's JavaPlugin: loaded as a server loads it, from the plugin.yml and classes
 * its class loader holds, with the commands plugin.yml declares and a log printed to the console.
 */
public abstract class JavaPlugin
{
    private Server m_Server;
    private ClassLoader m_Loader;
    private File m_DataFolder;
    private Logger m_Logger;
    private final HashMap<String, Command> m_Commands = new HashMap<String, Command>();
    private boolean m_Enabled;

    /**
     * Makes the plug-in that plugin.yml names as main; its data folder is its name under
     * a_PluginsFolder.
     */
    public static JavaPlugin Load( Server a_Server, ClassLoader a_Loader, File a_PluginsFolder ) throws Exception
    {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader( a_Loader.getResourceAsStream( "plugin.yml" ), StandardCharsets.UTF_8 ) );
        String name = description.getString( "name" );

        JavaPlugin plugin = (JavaPlugin) a_Loader.loadClass( description.getString( "main" ) ).getDeclaredConstructor().newInstance();
        plugin.m_Server = a_Server;
        plugin.m_Loader = a_Loader;
        plugin.m_DataFolder = new File( a_PluginsFolder, name );
        // Records go straight to standard output, unlike Bukkit, whose plug-in logger hands them
        // to the server's logger.
        plugin.m_Logger = new Logger( name, null )
        {
            @Override
            public void log( LogRecord a_Record )
            {
                System.out.println( "[" + a_Record.getLevel() + "] [" + name + "] " + a_Record.getMessage() );
            }
        };
        ConfigurationSection commands = description.getConfigurationSection( "commands" );
        for( String command : commands.getKeys( false ) )
        {
            plugin.m_Commands.put( command, new Command( commands.getString( command + ".usage" ) ) );
        }
        return plugin;
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean isEnabled()
    {
        return m_Enabled;
    }

    /**
     * Calls onEnable or onDisable when the state changes.
     */
    public void setEnabled( boolean a_Enabled )
    {
        if( m_Enabled != a_Enabled )
        {
            m_Enabled = a_Enabled;
            if( a_Enabled )
            {
                onEnable();
            }
            else
            {
                onDisable();
            }
        }
    }

    public Server getServer()
    {
        return m_Server;
    }

    public Logger getLogger()
    {
        return m_Logger;
    }

    public Command getCommand( String a_Name )
    {
        return m_Commands.get( a_Name );
    }

    public File getDataFolder()
    {
        return m_DataFolder;
    }

    public InputStream getResource( String a_Name )
    {
        return m_Loader.getResourceAsStream( a_Name );
    }
}
