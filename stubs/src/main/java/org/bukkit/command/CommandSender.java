package org.bukkit.command;

import java.util.Set;

/**
 * Stand-in for Bukkit's CommandSender: holds exactly the permissions given, or every one as an
 * operator, and prints each message it is sent as [name] message, colour codes left out.
 */
public class CommandSender
{
    private final String m_Name;
    private final boolean m_Op;
    private final Set<String> m_Permissions;

    public CommandSender( String a_Name, boolean a_Op, Set<String> a_Permissions )
    {
        m_Name = a_Name;
        m_Op = a_Op;
        m_Permissions = a_Permissions;
    }

    public String getName()
    {
        return m_Name;
    }

    public boolean isOp()
    {
        return m_Op;
    }

    public boolean hasPermission( String a_Permission )
    {
        // Bukkit gives ops only permissions whose default allows ops; here every one.
        return m_Op || m_Permissions.contains( a_Permission );
    }

    public void sendMessage( String a_Message )
    {
        System.out.println( "[" + m_Name + "] " + a_Message.replaceAll( "\u00a7.", "" ) );
    }
}
