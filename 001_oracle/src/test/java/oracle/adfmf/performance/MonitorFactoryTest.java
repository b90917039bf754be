/*
 * Checks that MonitorFactory hands out one monitor per name, counts each monitor's observations,
 * and writes its statistics through the reporting logger into the story that PerfMonHandler
 * records.
 */
package oracle.adfmf.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;

import oracle.adfmf.util.Utility;

import org.junit.After;
import org.junit.Test;

public class MonitorFactoryTest {

    @After
    public void clear() {
        // The factory and the handler are shared, so both are reset after each test.
        MonitorFactory.getInstance().clearMonitors();
        Utility.PerformanceMonitorObservationsReported.removeHandler(Utility.PerfMonHandler);
    }

    @Test
    public void observedMonitorsAreReportedIntoTheRecordedStory() {
        MonitorFactory factory = MonitorFactory.getInstance();
        Monitor m = factory.getMonitor("Request in", Level.FINER, "request.in");
        // The same name, level and key give back the same instance.
        assertSame(m, factory.getMonitor("Request in", Level.FINER, "request.in"));
        // The Story monitor is started but never observed. The two expected lines show that it is
        // left out of the dump, while "Request in" reports count 3 from its three addObservation
        // calls.
        factory.getMonitor("Story", "never", Level.INFO, "Story Book").start();
        m.start();
        m.addObservation();
        m.start();
        m.addObservation();
        m.addObservation();

        Utility.PerformanceMonitorObservationsReported.addHandler(Utility.PerfMonHandler);
        Utility.PerfMonHandler.startRecordingStory("s1");
        factory.dumpStatistics();
        String[] lines = Utility.PerfMonHandler.getStory().split("\n");
        assertEquals(2, lines.length);
        assertEquals("Story: s1", lines[0]);
        assertTrue(lines[1], lines[1].startsWith("Request in (request.in): count 3, total "));

        factory.clearMonitors();
        Utility.PerfMonHandler.startRecordingStory("s2");
        factory.dumpStatistics();
        // After clearMonitors, only the story's header line remains.
        assertEquals("Story: s2", Utility.PerfMonHandler.getStory());
    }
}
