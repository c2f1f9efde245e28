package nl.cyreren.mc;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Runnable so a warp can be handed to the scheduler and run later; the player and warp are
 * captured now and used as they are at run time.
 */
public class QwWarpTask implements Runnable {

    Player m_Player;
    QwWarp m_Warp;

    /**
     * Create a new task.
     *
     * @param a_Player The player to warp
     * @param a_Warp The warp object
     */
    public QwWarpTask(Player a_Player, QwWarp a_Warp){
        m_Player = a_Player;
        m_Warp = a_Warp;
    }

    @Override
    public void run() {
        //Teleport the player.
        m_Player.teleport(m_Warp.getWarpLocation());
        //Give succes
        m_Player.sendMessage(ChatColor.GOLD + "[Qwarp] " + ChatColor.GREEN + "Succesfully warped to " + m_Warp.getWarpName());
    }

}
