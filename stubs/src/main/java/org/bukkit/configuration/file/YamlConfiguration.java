package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: SnakeYAML reads and writes the text, each mapping is a
 * section.
 */
public class YamlConfiguration extends FileConfiguration
{
    /**
     * A file that is missing or can't be read gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration( File a_File )
    {
        try( Reader reader = new FileReader( a_File, StandardCharsets.UTF_8 ) )
        {
            return loadConfiguration( reader );
        }
        catch( IOException e )
        {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration( Reader a_Reader )
    {
        YamlConfiguration config = new YamlConfiguration();
        // Malformed text makes SnakeYAML throw from here, where Bukkit logs the error and returns
        // an empty configuration.
        Object root = new Yaml().load( a_Reader );
        if( root instanceof Map )
        {
            Fill( config, (Map<?, ?>) root );
        }
        return config;
    }

    private static void Fill( ConfigurationSection a_Section, Map<?, ?> a_Values )
    {
        for( Map.Entry<?, ?> entry : a_Values.entrySet() )
        {
            String key = String.valueOf( entry.getKey() );
            Object value = entry.getValue();
            if( value instanceof Map )
            {
                ConfigurationSection section = new ConfigurationSection( key );
                Fill( section, (Map<?, ?>) value );
                value = section;
            }
            a_Section.set( key, value );
        }
    }

    @Override
    public void save( File a_File ) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle( DumperOptions.FlowStyle.BLOCK );
        // Fails when the folder is missing, unlike Bukkit's save, which makes the parent
        // directories first.
        Files.writeString( a_File.toPath(), new Yaml( options ).dump( Tree( this ) ) );
    }

    private static Map<String, Object> Tree( ConfigurationSection a_Section )
    {
        Map<String, Object> tree = new LinkedHashMap<String, Object>();
        for( String key : a_Section.getKeys( false ) )
        {
            Object value = a_Section.get( key );
            tree.put( key, value instanceof ConfigurationSection ? Tree( (ConfigurationSection) value ) : value );
        }
        return tree;
    }
}
