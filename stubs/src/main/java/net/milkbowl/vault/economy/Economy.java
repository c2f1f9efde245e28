package net.milkbowl.vault.economy;

/**
 * Stand-in for Vault's Economy: the members QWarp calls.
 */
public interface Economy
{
    double getBalance( String a_PlayerName );

    EconomyResponse withdrawPlayer( String a_PlayerName, double a_Amount );

    String format( double a_Amount );
}
