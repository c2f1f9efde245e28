package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the colours QWarp uses, each the section sign and its code.
 */
public enum ChatColor
{
    GOLD( '6' ), GREEN( 'a' ), RED( 'c' ), YELLOW( 'e' );

    private final char m_Code;

    ChatColor( char a_Code )
    {
        m_Code = a_Code;
    }

    @Override
    public String toString()
    {
        return "\u00a7" + m_Code;
    }
}
