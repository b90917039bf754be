package oracle.adfmf.metadata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * A properties file named by the subclass. The properties are read on first use; a key that is
 * repeated in the file can be read with all its values through getValuesForKey.
 * A missing or unreadable file gives no properties.
 */
public abstract class PropertiesFile
{
  private Properties properties;
  private List<String[]> entries;

  protected abstract String getPropertiesFilePath();

  public synchronized Properties getProperties()
  {
    if (properties == null)
    {
      Properties p = new Properties();
      for (String[] entry : getEntries())
      {
        p.setProperty(entry[0], entry[1]);
      }
      properties = p;
    }
    return properties;
  }

  /** All values of the key in file order; empty when the key is absent. */
  public synchronized List getValuesForKey(String key)
  {
    List<String> values = new ArrayList<String>();
    for (String[] entry : getEntries())
    {
      if (entry[0].equals(key))
      {
        values.add(entry[1]);
      }
    }
    return values;
  }

  private List<String[]> getEntries()
  {
    if (entries == null)
    {
      entries = readEntries(getPropertiesFilePath());
    }
    return entries;
  }

  /**
   * Splits the file into its logical lines (comments and blank lines dropped, continuation lines
   * joined) and lets java.util.Properties parse each one, so keys and values are unescaped the
   * same way while repeated keys keep every value.
   */
  private static List<String[]> readEntries(String path)
  {
    List<String[]> result = new ArrayList<String[]>();
    File file = path == null ? null : new File(path);
    if (file == null || !file.isFile())
    {
      return result;
    }
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
      StringBuilder logical = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null)
      {
        if (logical.length() == 0)
        {
          String trimmed = line.trim();
          if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!"))
          {
            continue;
          }
        }
        logical.append(line).append('\n');
        if (!endsWithContinuation(line))
        {
          addEntry(result, logical.toString());
          logical.setLength(0);
        }
      }
      if (logical.length() > 0)
      {
        addEntry(result, logical.toString());
      }
    }
    catch (IOException e)
    {
      if (Utility.FrameworkLogger.isLoggable(Level.WARNING))
      {
        Trace.log(Utility.FrameworkLogger, Level.WARNING, PropertiesFile.class, "readEntries",
                  "Cannot read properties file {0}: {1}", new Object[] { path, e });
      }
    }
    finally
    {
      Utility.closeSilently(reader);
    }
    return result;
  }

  private static boolean endsWithContinuation(String line)
  {
    int slashes = 0;
    for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--)
    {
      slashes++;
    }
    return slashes % 2 == 1;
  }

  private static void addEntry(List<String[]> result, String logicalLine) throws IOException
  {
    Properties single = new Properties();
    single.load(new StringReader(logicalLine));
    for (String name : single.stringPropertyNames())
    {
      result.add(new String[] { name, single.getProperty(name) });
    }
  }
}
