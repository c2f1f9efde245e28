package nl.cyreren.mc;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

/** 
 * This plugin wil enable a player to use 
 * warp points (or client warps)
 */

public class Qwarp extends JavaPlugin {

	private String m_PluginName = "QWarp";
	private String m_Version = "v1.0";
	private boolean m_Debugging = false;

	//The console
	private Logger m_ConsoleLogger;

	//Command Executors
	private QwCommandExecutor m_QCE;

	//The config
	private QwCustomConfig m_Config;

	private QwWarpManager m_Manager;

	@Override
	public void onEnable() {
		//Set the console
		m_ConsoleLogger = getLogger();

		//Set the config file
		m_Config = new QwCustomConfig("qwarp_config.yml", this);

		//Set debugging
		m_Debugging = m_Config.getConfig().getBoolean("debug");

		//Set the manager 
		m_Manager = new QwWarpManager(this, m_Config.getConfig());

		//Set the executors
		m_QCE = new QwCommandExecutor(this);
		//Set command
		this.getCommand("qwarp").setExecutor(m_QCE);
		// Both command names share one executor, so "qw" behaves exactly like "qwarp".
		this.getCommand("qw").setExecutor(m_QCE);

		//Succesfully completed onEnable()
		m_ConsoleLogger.info("Succesfully enabled " + m_PluginName + " version: " + m_Version);
	}

	@Override
	public void onDisable() {
		// The manager is only created late in onEnable, so it stays null when enabling failed
		// before that point; saving is then skipped.
		if(m_Manager != null){
			m_Manager.Safe();
		}

		m_ConsoleLogger.info("Succesfully disabled " + m_PluginName + " version: " + m_Version);
	}

	//Only a getter
	public boolean isDebugging(){
		return m_Debugging;
	}

	//Log a message to the console
	public void log(String a_Message){
		m_ConsoleLogger.info(a_Message);
	}

	//The console spamming debug logger, use with caution. =D
	public void debuglog(String a_Message){
		// Messages are dropped entirely unless the config's debug flag was true at enable.
		if(m_Debugging){m_ConsoleLogger.info(a_Message);}
	}

	public QwWarpManager getManager(){
		return m_Manager;
	}

}
