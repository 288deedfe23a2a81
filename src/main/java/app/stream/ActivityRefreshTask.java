package app.stream;

/**
 * What hosts the profile section: close() takes the section away (before the tutorial starts, for
 * example).
 */
public interface ActivityRefreshTask {
    void close();
}
