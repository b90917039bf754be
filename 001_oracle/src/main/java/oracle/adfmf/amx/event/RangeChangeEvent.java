package oracle.adfmf.amx.event;

/**
 * Event a list view sends when the user scrolls past its last loaded row and asks for more.
 */
public class RangeChangeEvent
{
}
