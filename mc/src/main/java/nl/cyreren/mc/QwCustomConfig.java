/*
 * Keeps one YAML file from the plugin's data folder in memory: the constructor loads it at once,
 * ReloadCustomConfig reads it again with the jar resource of the same file name as defaults, and
 * SafeCustomConfig writes the current values back. A reload swaps in a new object, so a
 * FileConfiguration taken earlier from getConfig misses later reloads.
 */
package nl.cyreren.mc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plugin's data folder, with the jar's file of the same name, where there is
 * one, as its defaults.
 */
public class QwCustomConfig
{
    File m_File;
    Qwarp m_Base;
    FileConfiguration m_Config;

    public QwCustomConfig( String a_FileName, Qwarp a_Base )
    {
        m_File = new File( a_Base.getDataFolder(), a_FileName );
        m_Base = a_Base;
        ReloadCustomConfig();
    }

    public FileConfiguration getConfig()
    {
        return m_Config;
    }

    public void ReloadCustomConfig()
    {
        m_Config = YamlConfiguration.loadConfiguration( m_File );

        // The resource is looked up by the file's bare name, so a name with a folder in it matches
        // only its last part.
        InputStream defaults = m_Base.getResource( m_File.getName() );
        if( defaults != null )
        {
            m_Config.setDefaults( YamlConfiguration.loadConfiguration( new InputStreamReader( defaults, StandardCharsets.UTF_8 ) ) );
        }
    }

    public void SafeCustomConfig()
    {
        // On a first save the data folder may not exist yet, so its directories are made before
        // writing.
        m_File.getParentFile().mkdirs();
        try
        {
            m_Config.save( m_File );
        }
        catch( IOException e )
        {
            m_Base.getLogger().severe( "Could not save " + m_File + ": " + e.getMessage() );
        }
    }
}
