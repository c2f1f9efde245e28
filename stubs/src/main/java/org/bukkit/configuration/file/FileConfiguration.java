package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for Bukkit's FileConfiguration: the root section of a file, with defaults.
 */
public abstract class FileConfiguration extends ConfigurationSection
{
    protected FileConfiguration()
    {
        super( "" );
    }

    public void setDefaults( FileConfiguration a_Defaults )
    {
        m_Defaults = a_Defaults;
    }

    public abstract void save( File a_File ) throws IOException;
}
