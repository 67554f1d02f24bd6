package chrono;

/**
 * The tracker's elapsed-time display: resume starts or continues the count, pause holds it.
 */
public interface ChronoDisplay {
    void pause();

    void resume();
}
