package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for an economy plug-in behind Vault: a balance per player name. A withdrawal fails when
 * the balance is short, and prints what was paid and what is left.
 */
public class SimpleEconomy implements Economy
{
    private final HashMap<String, Double> m_Balances = new HashMap<String, Double>();

    public void SetBalance( String a_PlayerName, double a_Amount )
    {
        m_Balances.put( a_PlayerName, a_Amount );
    }

    @Override
    public double getBalance( String a_PlayerName )
    {
        return m_Balances.getOrDefault( a_PlayerName, 0.0 );
    }

    @Override
    public EconomyResponse withdrawPlayer( String a_PlayerName, double a_Amount )
    {
        double balance = getBalance( a_PlayerName );
        if( balance < a_Amount )
        {
            return new EconomyResponse( false );
        }
        m_Balances.put( a_PlayerName, balance - a_Amount );
        System.out.println( a_PlayerName + " paid " + format( a_Amount ) + ", balance " + format( balance - a_Amount ) );
        return new EconomyResponse( true );
    }

    @Override
    public String format( double a_Amount )
    {
        return String.format( Locale.ROOT, "%.2f", a_Amount );
    }
}
