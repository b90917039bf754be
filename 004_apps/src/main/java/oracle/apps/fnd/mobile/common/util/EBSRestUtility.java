package oracle.apps.fnd.mobile.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oracle.maf.impl.authentication.AuthenticationPlatformUtility;

/**
 * Calls the ERP server's REST functions over a named connection. The connection's base URL is
 * the setting (system property) "&lt;connection name&gt;.url"; the session is the container's
 * sign-in to the connection.
 */
public class EBSRestUtility
{
  /** Path of the server's login, answered for HTTP Basic credentials with a session cookie. */
  public static final String LOGIN_URI = "/OA_HTML/login";

  private static volatile String mafConnection;

  public static void setMafConnection(String connectionName)
  {
    mafConnection = connectionName;
  }

  public static String getConnectionURL()
  {
    String url = mafConnection == null ? null : System.getProperty(mafConnection + ".url");
    if (url == null || url.length() == 0)
      throw new IllegalStateException("No URL set for connection " + mafConnection);
    return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
  }

  /**
   * Posts the JSON payload to the REST function at urlRequest (e.g.
   * "/OA_HTML/RF.jsp?function_id=...") and returns the JSON text of the answer.
   */
  public static String invokeRestRequest(String urlRequest, String payload) throws IOException
  {
    HttpURLConnection conn = (HttpURLConnection) new URL(getConnectionURL() + urlRequest).openConnection();
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
    conn.setRequestProperty("Accept", "application/json");
    String cookie = String.join("; ", AuthenticationPlatformUtility.lookupByCredentialStoreKey(mafConnection).getSessionCookies());
    if (!cookie.isEmpty())
      conn.setRequestProperty("Cookie", cookie);
    try
    {
      OutputStream out = conn.getOutputStream();
      out.write(payload.getBytes(StandardCharsets.UTF_8));
      out.close();
      int status = conn.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK)
        throw new IOException("REST call " + urlRequest + " failed: HTTP " + status);
      try (InputStream in = conn.getInputStream())
      {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    }
    finally
    {
      conn.disconnect();
    }
  }
}
