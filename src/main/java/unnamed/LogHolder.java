package unnamed;

/** The URL processor (LogListener) the start installs for the web resource loaders. */
final class LogHolder {
    static NetworkTask.LogListener listener;

    private LogHolder() {
    }
}
