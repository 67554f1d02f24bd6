// Stand-in for the container's application lifecycle callbacks.
package oracle.adfmf.application;

public interface LifeCycleListener {
    void start();

    void stop();

    void activate();

    void deactivate();
}
