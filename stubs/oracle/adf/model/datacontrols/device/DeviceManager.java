// Stand-in for the device's e-mail and SMS composers: each message composed is kept in an outbox, in order.
package oracle.adf.model.datacontrols.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the device's composers. Here each composed message (its fields by name, "kind" being
 * "email" or "sms") is put in the outbox instead of a composer window.
 */
public class DeviceManager
{
  private final List<Map<String, String>> outbox = Collections.synchronizedList(new ArrayList<Map<String, String>>());

  public void sendEmail(String to, String cc, String subject, String body, String bcc, String attachments,
                        String mimeTypes)
  {
    Map<String, String> m = new LinkedHashMap<String, String>();
    m.put("kind", "email");
    m.put("to", to);
    m.put("cc", cc);
    m.put("subject", subject);
    m.put("body", body);
    m.put("bcc", bcc);
    m.put("attachments", attachments);
    m.put("mimeTypes", mimeTypes);
    outbox.add(m);
  }

  public void sendSMS(String to, String body)
  {
    Map<String, String> m = new LinkedHashMap<String, String>();
    m.put("kind", "sms");
    m.put("to", to);
    m.put("body", body);
    outbox.add(m);
  }

  /** The messages composed so far, oldest first. */
  public List<Map<String, String>> getOutbox()
  {
    return outbox;
  }
}
