// Stand-in for the ERP server: answers its REST functions (/OA_HTML/RF.jsp?function_id=...) over a data file, and its login.
package erp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * A small HTTP server on the loopback address over erp-data.json. Login: HTTP Basic against the
 * file's users gives a session cookie, which each REST call must carry. A REST call posts the
 * JSON of its parameters: "query" holds the positional bind parameters (each filters the column
 * the function names for that index; a null column takes the bind without filtering) and the
 * criteria ("starts with" on an attribute, joined by OR or AND, case ignored unless caseSensitive
 * is "true"); rangeStart/rangeSize cut the answer, and lastPageMode "full" moves a short last range
 * back to a full one. The answer is {VO: {VORow: [rows]}}.
 */
public class ErpServer
{
  private final JSONObject data;
  private final HttpServer server;
  private final Set<String> sessions = ConcurrentHashMap.newKeySet();

  /** Starts the server on the loopback address; port 0 takes a free port. */
  public ErpServer(int port) throws IOException
  {
    InputStream in = ErpServer.class.getResourceAsStream("erp-data.json");
    data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/OA_HTML/login", this::login);
    server.createContext("/OA_HTML/RF.jsp", this::function);
    server.start();
  }

  /** The base URL of this server, to be set as a connection's URL. */
  public String getURL()
  {
    return "http://localhost:" + server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  /** Runs the server on the port given as argument (default 0) until the process ends. */
  public static void main(String[] args) throws IOException
  {
    ErpServer s = new ErpServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(s.getURL());
  }

  private void login(HttpExchange ex) throws IOException
  {
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    JSONObject users = data.getJSONObject("users");
    if (auth != null && auth.startsWith("Basic "))
    {
      String[] cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
      if (cred.length == 2 && cred[1].equals(users.optString(cred[0], null)))
      {
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
        send(ex, 200, new JSONObject().put("user", cred[0]).toString());
        return;
      }
    }
    ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ERP\"");
    send(ex, 401, "{}");
  }

  private void function(HttpExchange ex) throws IOException
  {
    String cookie = ex.getRequestHeaders().getFirst("Cookie");
    if (cookie == null || !cookie.startsWith("JSESSIONID=") || !sessions.contains(cookie.substring(11).split(";")[0]))
    {
      send(ex, 401, "{}");
      return;
    }
    String query = ex.getRequestURI().getQuery();
    String id = query != null && query.startsWith("function_id=") ? query.substring(12) : null;
    JSONObject fn = id == null ? null : data.getJSONObject("functions").optJSONObject(id);
    if (fn == null)
    {
      send(ex, 404, "{}");
      return;
    }
    try
    {
      JSONObject params = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
      send(ex, 200, answer(fn, params).toString());
    }
    catch (RuntimeException e)
    {
      send(ex, 400, new JSONObject().put("error", String.valueOf(e.getMessage())).toString());
    }
  }

  private JSONObject answer(JSONObject fn, JSONObject params)
  {
    JSONObject q = params.optJSONObject("query");
    JSONArray binds = q == null ? null : q.optJSONArray("parameters");
    JSONObject criteria = q == null ? null : q.optJSONObject("criteria");
    JSONArray columns = fn.optJSONArray("binds");
    List<JSONObject> rows = new ArrayList<JSONObject>();
    JSONArray all = fn.getJSONArray("rows");
    for (int i = 0; i < all.length(); i++)
    {
      JSONObject row = all.getJSONObject(i);
      if (matchesBinds(row, binds, columns) && matchesCriteria(row, criteria))
        rows.add(row);
    }
    int size = Integer.parseInt(params.getString("rangeSize"));
    int start = Integer.parseInt(params.optString("rangeStart", "0"));
    if ("full".equals(params.optString("lastPageMode")) && start + size > rows.size())
      start = Math.max(0, rows.size() - size);
    JSONArray range = new JSONArray();
    for (int i = start; i < Math.min(rows.size(), start + size); i++)
      range.put(rows.get(i));
    return new JSONObject().put(fn.getString("vo"), new JSONObject().put(fn.getString("row"), range));
  }

  private static boolean matchesBinds(JSONObject row, JSONArray binds, JSONArray columns)
  {
    for (int i = 0; binds != null && i < binds.length(); i++)
    {
      JSONObject bind = binds.getJSONObject(i);
      int index = bind.getInt("index");
      String column = columns == null || columns.isNull(index) ? null : columns.getString(index);
      if (column == null)
        continue;
      String value = bind.isNull("value") ? "" : bind.getString("value");
      // An empty bind is SQL null, which equals nothing.
      if (value.isEmpty() || row.isNull(column))
        return false;
      if (bind.optString("type").equals("oracle.jbo.domain.Number"))
      {
        BigDecimal number;
        try
        {
          number = new BigDecimal(value);
        }
        catch (NumberFormatException e)
        {
          throw new IllegalArgumentException("Invalid number for bind " + index + ": '" + value + "'");
        }
        if (number.compareTo(new BigDecimal(row.get(column).toString())) != 0)
          return false;
      }
      else if (!value.equals(row.get(column).toString()))
        return false;
    }
    return true;
  }

  private static boolean matchesCriteria(JSONObject row, JSONObject criteria)
  {
    JSONArray items = criteria == null ? null : criteria.optJSONArray("items");
    if (items == null || items.length() == 0)
      return true;
    boolean or = "OR".equalsIgnoreCase(criteria.optString("conjunction", "AND"));
    boolean caseSensitive = "true".equalsIgnoreCase(criteria.optString("caseSensitive"));
    for (int i = 0; i < items.length(); i++)
    {
      JSONObject c = items.getJSONObject(i);
      if (!"starts with".equals(c.getString("operator")))
        throw new IllegalArgumentException("Unsupported operator " + c.getString("operator"));
      String v = row.isNull(c.getString("attribute")) ? "" : row.get(c.getString("attribute")).toString();
      String term = c.isNull("value") ? "" : c.getString("value");
      boolean match = caseSensitive ? v.startsWith(term) : v.toLowerCase(Locale.ROOT).startsWith(term.toLowerCase(Locale.ROOT));
      if (match == or)
        return or;
    }
    return !or;
  }

  private static void send(HttpExchange ex, int status, String body) throws IOException
  {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
    ex.sendResponseHeaders(status, b.length);
    OutputStream out = ex.getResponseBody();
    out.write(b);
    out.close();
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    try (InputStream i = in)
    {
      return i.readAllBytes();
    }
  }
}
