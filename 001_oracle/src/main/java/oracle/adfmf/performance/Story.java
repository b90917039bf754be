package oracle.adfmf.performance;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import oracle.adfmf.framework.FeatureContext;
import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/** Class used for performance measuring to follow the concept of classic ADF.
 */
public class Story {
    /** Returns the name of the story.
     * @return The name of the story if it has been started, or null if there is no ongoing story.
     */
    public static String getStoryName()
    {
      // getInstance() is synchronized, so this reads the current story under the class lock. Null
      // means no story is running.
      Story s = getInstance();
      return s != null ? s.getName() : null;
    }

    /** Starts a story with the given name and records events related to performance analysis into a buffer.
     * @param name The name of the story to start. Must not be null.
     */
    public static synchronized void startStory(String name)
    {
      if(name == null)
        throw new IllegalArgumentException();
      if( _sInstance != null )
      {
        if(Utility.FrameworkLogger.isLoggable(Level.SEVERE))
          Trace.logSevere(Utility.FrameworkLogger,Story.class,"startStory","Restarting story " + name);
        // The old story is dropped without end(), so its events are never logged. start() below
        // also clears its monitors.
        _sInstance = null;
      }
      _sInstance = new Story(name);
      _sInstance.start();
    }

    /** Ends the story and writes a log entry with all recorded events.
     * The story must have been started previously.
     */
    public static synchronized void endStory()
    {
      endStory(true);
    }

    /** Ends the story and writes a log entry with all recorded events.
     * The story must have been started previously.
     * @param forceComplete true in order to ask for a forced completion first; the story keeps
     * running if that request asks to wait.
     */
    public static synchronized void endStory(boolean forceComplete)
    {
      if(_sInstance == null)
      {
        if(Utility.FrameworkLogger.isLoggable(Level.SEVERE))
          Trace.logSevere(Utility.FrameworkLogger,Story.class,"endStory","Story needs to be started first.");
      }
      else
        _sInstance.end( forceComplete);
    }

    private void start()
    {
      // Clearing first keeps the dumped statistics limited to observations made after this story
      // starts.
      MonitorFactory.getInstance().clearMonitors();
      addPerfMonHandler();
      _storyMonitor = MonitorFactory.getInstance().getMonitor("Story",_name,Level.INFO,"Story Book");
      _storyMonitor.start();
    }

    private void end(boolean forceComplete) {
      // Java locks are reentrant, so the synchronized endStory does not block a nested call on the
      // same thread. This flag makes such a nested end a no-op while one is in progress.
      if(!_isEnding)
      {
        _isEnding = true;
        boolean doForceComplete = forceComplete;
        if(doForceComplete) {
          doForceComplete = forceComplete();
        }
        // The container asked to keep waiting. The flag is reset and _sInstance kept, so a later
        // endStory can retry.
        if(doForceComplete) {
          _isEnding = false;
        }
        else
        {
          // The closing observation is recorded before the handler is removed and the statistics
          // dumped. Monitors are cleared only after the story text has been read.
          if(_storyMonitor != null)
            _storyMonitor.addObservation();
          removePerfMonHandler();
          MonitorFactory.getInstance().dumpStatistics();
          String storyLogString = Utility.PerfMonHandler.getStory();
          Utility.PerformanceMonitorObservationsReported.info(storyLogString);
          MonitorFactory.getInstance().clearMonitors();
          _isEnding = false;
          // From here getStoryName() returns null and a new story can start.
          _sInstance = null;
        }
      }
    }

    /**
     * Call into the container JavaScript to ask whether to "force complete".
     * @returns true if the story should keep waiting.
     */
    private boolean forceComplete() {
      boolean doForceComplete = false;
      try
      {
        Object result = Utility.invokeContainerJavaScriptFunction(FeatureContext.getCurrentFeatureId(), "adf.mf.internal.perf.forceComplete",
                                                                  new Object[] { _name });
        // Only a String counts, and parseBoolean is true only for "true" in any case. Null, other
        // types and thrown errors all mean end now.
        if( result instanceof String )
        {
          doForceComplete = Boolean.parseBoolean((String)result);
        }
      }
      catch(Throwable e)
      {
        if(Utility.FrameworkLogger.isLoggable(Level.SEVERE))
        {
          Trace.logSevere(Utility.FrameworkLogger,Story.class,"forceComplete",e.getClass().getName());
          Trace.log(Utility.FrameworkLogger,Level.FINE,Story.class,"forceComplete",e.getLocalizedMessage());
        }
      }
      return doForceComplete;
    }


    private void addPerfMonHandler()
    {
      try
      {
        List handlers = Arrays.asList( Utility.PerformanceMonitorObservationsReported.getHandlers() );
        // Logger keeps duplicate handlers, so adding it twice would publish each record twice.
        if( ! handlers.contains(Utility.PerfMonHandler) )
          Utility.PerformanceMonitorObservationsReported.addHandler(Utility.PerfMonHandler);
        Utility.PerfMonHandler.startRecordingStory(_name);
      }
      catch(SecurityException sex)
      {
        if(Utility.FrameworkLogger.isLoggable(Level.SEVERE))
        {
          Trace.logSevere(Utility.FrameworkLogger,Story.class,"addPerfMonHandler",sex.getClass().getName());
          Trace.log(Utility.FrameworkLogger,Level.FINE,Story.class,"addPerfMonHandler",sex.getLocalizedMessage());
        }
      }
    }

    private void removePerfMonHandler()
    {
      try
      {
        Utility.PerformanceMonitorObservationsReported.removeHandler(Utility.PerfMonHandler);
      }
      catch(SecurityException sex)
      {
        // Unlike the other handlers here, this one logs without checking the level first.
        Trace.logSevere(Utility.FrameworkLogger,Story.class,"removePerfMonHandler",sex.getClass().getName());
        Trace.log(Utility.FrameworkLogger,Level.FINE,Story.class,"removePerfMonHandler",sex.getLocalizedMessage());
      }
    }

    private Story(String name) { _name = name; }

    public static synchronized Story getInstance() { return _sInstance; }
    public String getName() { return _name; }


// End of interface.  Start of impl methods.
    private static Story _sInstance = null;
    private Monitor _storyMonitor;
    private boolean _isEnding;

    private String _name;

}
