package com.simple.puzzle;

/**
 * Task created on view update.
 */
final class UpdateRunnable implements Runnable {
    final LoadTask task;

    /**
     * @param task from outside
     */
    UpdateRunnable(LoadTask task) {
        this.task = task;
    }

    /**
     * Execution body.
     */
    @Override
    public final void run() {
        // Runs on the handler's thread, so view changes happen there.
        task.updateView();
    }
}
