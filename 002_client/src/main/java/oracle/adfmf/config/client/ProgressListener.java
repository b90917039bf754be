package oracle.adfmf.config.client;

/**
 * Receives progress updates while configuration artifacts are checked, staged and activated.
 */
public interface ProgressListener {

    /**
     * @param section the step being performed
     * @param item what the step is working on, or a message
     * @param progress percentage done, 0 to 100
     */
    void updateProgress(String section, String item, float progress);
}
