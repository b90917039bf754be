// Stand-in for the reader of the embedded VM's native output pipe; the in-process VM writes to this process's own streams, so there is no pipe to read.
package oracle.adfmf.npr;

public class NativePipeReader
{
  public void start()
  {
  }

  public void stopReading()
  {
  }
}
