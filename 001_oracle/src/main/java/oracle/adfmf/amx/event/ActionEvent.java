package oracle.adfmf.amx.event;

/**
 * Event a page component (button, link, list item) sends to its action listener.
 */
public class ActionEvent
{
}
