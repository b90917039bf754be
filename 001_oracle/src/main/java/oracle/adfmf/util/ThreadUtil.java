package oracle.adfmf.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the background executors of one side: a cached pool for unnamed work and one
 * single-thread executor per name, so work sharing a name runs one task at a time, in order.
 */
public class ThreadUtil
{
  private static ThreadUtil s_instance;

  private ExecutorService m_cachedPool;
  private final Map<String, ExecutorService> m_namedExecutors = new HashMap<String, ExecutorService>();

  /**
   * The process-wide instance for code that has no container of its own (the embedded side); the
   * container creates its own.
   */
  public static synchronized ThreadUtil getInstance()
  {
    if (s_instance == null)
      s_instance = new ThreadUtil();
    return s_instance;
  }

  public synchronized ExecutorService getCachedThreadPool()
  {
    if (m_cachedPool == null)
      m_cachedPool = Executors.newCachedThreadPool();
    return m_cachedPool;
  }

  public synchronized ExecutorService getSingleThreadExecutor(String name)
  {
    ExecutorService executor = m_namedExecutors.get(name);
    if (executor == null)
    {
      executor = Executors.newSingleThreadExecutor();
      m_namedExecutors.put(name, executor);
    }
    return executor;
  }

  /**
   * Stops accepting work on every executor; tasks already queued still run.
   */
  public synchronized void shutdown()
  {
    if (m_cachedPool != null)
      m_cachedPool.shutdown();
    for (ExecutorService executor : m_namedExecutors.values())
      executor.shutdown();
  }
}
