package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Bukkit's ConfigurationSection: values under dotted paths, a nested section for each
 * part of a path, and the empty path for the section itself. A value missing here is read from the
 * defaults, where there are any.
 */
public class ConfigurationSection
{
    private final String m_Name;
    private final LinkedHashMap<String, Object> m_Values = new LinkedHashMap<String, Object>();
    protected ConfigurationSection m_Defaults;

    public ConfigurationSection( String a_Name )
    {
        m_Name = a_Name;
    }

    public String getName()
    {
        return m_Name;
    }

    /**
     * a_Deep is ignored, unlike Bukkit, where true also lists the dotted paths inside nested
     * sections.
     */
    public Set<String> getKeys( boolean a_Deep )
    {
        return new LinkedHashSet<String>( m_Values.keySet() );
    }

    public Object get( String a_Path )
    {
        if( a_Path.isEmpty() )
        {
            return this;
        }
        int dot = a_Path.indexOf( '.' );
        Object value = m_Values.get( dot < 0 ? a_Path : a_Path.substring( 0, dot ) );
        if( dot >= 0 )
        {
            value = value instanceof ConfigurationSection ? ( (ConfigurationSection) value ).get( a_Path.substring( dot + 1 ) ) : null;
        }
        // Only a section given defaults reads them; unlike Bukkit, sections under the root do not
        // fall back to the root's defaults.
        return value == null && m_Defaults != null ? m_Defaults.get( a_Path ) : value;
    }

    /**
     * Sets the value under the path, making the sections on the way; null removes the key.
     */
    public void set( String a_Path, Object a_Value )
    {
        int dot = a_Path.indexOf( '.' );
        if( dot < 0 )
        {
            if( a_Value == null )
            {
                m_Values.remove( a_Path );
            }
            else
            {
                m_Values.put( a_Path, a_Value );
            }
            return;
        }
        String key = a_Path.substring( 0, dot );
        if( !( m_Values.get( key ) instanceof ConfigurationSection ) )
        {
            m_Values.put( key, new ConfigurationSection( key ) );
        }
        ( (ConfigurationSection) m_Values.get( key ) ).set( a_Path.substring( dot + 1 ), a_Value );
    }

    public ConfigurationSection getConfigurationSection( String a_Path )
    {
        Object value = get( a_Path );
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString( String a_Path )
    {
        Object value = get( a_Path );
        return value == null ? null : value.toString();
    }

    public double getDouble( String a_Path )
    {
        Object value = get( a_Path );
        return value instanceof Number ? ( (Number) value ).doubleValue() : 0;
    }

    public int getInt( String a_Path )
    {
        Object value = get( a_Path );
        return value instanceof Number ? ( (Number) value ).intValue() : 0;
    }

    public boolean getBoolean( String a_Path )
    {
        return Boolean.TRUE.equals( get( a_Path ) );
    }

    public List<?> getList( String a_Path )
    {
        Object value = get( a_Path );
        return value instanceof List ? (List<?>) value : null;
    }
}
