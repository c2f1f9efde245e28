package org.bukkit.command;

/**
 * Stand-in for a command that plugin.yml declares: when its executor returns false, the sender is
 * sent the usage line, with the label typed in place of &lt;command&gt;.
 */
public class Command
{
    private final String m_Usage;
    private CommandExecutor m_Executor;

    public Command( String a_Usage )
    {
        m_Usage = a_Usage;
    }

    public void setExecutor( CommandExecutor a_Executor )
    {
        m_Executor = a_Executor;
    }

    public void Execute( CommandSender a_Sender, String a_Label, String[] a_Args )
    {
        if( !m_Executor.onCommand( a_Sender, this, a_Label, a_Args ) )
        {
            // Bukkit skips an empty usage and sends each of its lines separately.
            a_Sender.sendMessage( m_Usage.replace( "<command>", a_Label ) );
        }
    }
}
