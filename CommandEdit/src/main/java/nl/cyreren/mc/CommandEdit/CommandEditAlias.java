package nl.cyreren.mc.CommandEdit;

public class CommandEditAlias
{
	public String[] m_AliasArgs;
	public String m_Alias;
	/**
	 * Package-private, unlike the other fields, so only nl.cyreren.mc.CommandEdit classes see it.
	 */
	boolean m_Function;
}
