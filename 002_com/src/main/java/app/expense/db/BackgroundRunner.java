/*
 * Adapts a LocationBean to Runnable so its retrieveLocation call can run on another thread.
 */
package app.expense.db;

public class BackgroundRunner implements Runnable {

    LocationBean task = null;

    public BackgroundRunner(LocationBean task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.retrieveLocation();
    }

}
