/*
 * Lazily creates one shared repository that starts PipelineTask fetches. A task can run only once,
 * so each fetch builds a new one and replaces task. cancelTask therefore reaches only the most
 * recent fetch, and passing true lets a running background thread be interrupted.
 */
package app.expenses.network;

public class NetworkRepository {
    public final String TAG = "NetworkRepository";
    private static NetworkRepository instance;
    public PipelineTask task;

    public static NetworkRepository getInstance() {
        if (instance == null) {
            instance = new NetworkRepository();
        }
        return instance;
    }

    public void cancelTask() {
        if (task != null)
            task.cancel(true);
    }

    public void fetchData(String url, NetworkUtils.ResultCallback callback) {
        task = new PipelineTask();

        PipelineTask pipelineTask = task;
        pipelineTask.setCallback(callback);
        pipelineTask.execute(url);
    }

    public void fetchPairData(String urlOne, String urlTwo, NetworkUtils.PairCallback callback) {
        task = new PipelineTask();

        PipelineTask pipelineTask = task;
        pipelineTask.setPairCallback(callback);
        pipelineTask.execute(urlOne, urlTwo);
    }
}
