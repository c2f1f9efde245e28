package net.milkbowl.vault.economy;

/**
 * Stand-in for Vault's EconomyResponse: whether the transaction went through.
 */
public class EconomyResponse
{
    private final boolean m_Success;

    public EconomyResponse( boolean a_Success )
    {
        m_Success = a_Success;
    }

    public boolean transactionSuccess()
    {
        return m_Success;
    }
}
