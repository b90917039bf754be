package oracle.apps.fnd.mobile.common.simpleSearch;

/**
 * A row of a ParentList, filled from the server's attributes through its setters.
 */
public interface ParentRow
{
  /** The row's key on the server, or null when the row has none. */
  public String getEBSPrimaryKey();
}
