package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandExecutor.
 */
public interface CommandExecutor
{
    boolean onCommand( CommandSender a_Sender, Command a_Command, String a_Label, String[] a_Args );
}
