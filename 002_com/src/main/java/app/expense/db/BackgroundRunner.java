package app.expense.db;

public class BackgroundRunner implements Runnable {

    ExpenseReport task = null;

    public BackgroundRunner(ExpenseReport task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.process();
    }

}
