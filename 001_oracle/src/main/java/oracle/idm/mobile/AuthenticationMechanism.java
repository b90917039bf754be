package oracle.idm.mobile;

/**
 * Enumeration defining allowed mechanisms to obtain a session.
 */
public enum AuthenticationMechanism
{
  FEDERATED,

  FEDERATED_HTTP_AUTH
}
