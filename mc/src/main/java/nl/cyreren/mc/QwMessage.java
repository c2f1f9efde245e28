/*
 * Pairs a reply text with an error flag that picks its chat colour.
 */
package nl.cyreren.mc;

public class QwMessage
{

    public boolean m_Error;
    public String m_Message;

    public QwMessage( String a_Message, boolean a_Error )
    {
        m_Message = a_Message;
        m_Error = a_Error;
    }

}
