// Stand-in for the AsyncJob library (not served): an action on a background thread, its result on the main thread.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

public class AsyncJob<JobResult> {

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }

    private final AsyncAction<JobResult> action;
    private final AsyncResultAction<JobResult> resultAction;

    private AsyncJob(AsyncAction<JobResult> action, AsyncResultAction<JobResult> resultAction) {
        this.action = action;
        this.resultAction = resultAction;
    }

    /**
     * Runs the action on a new thread, then posts its result to the result action on the main
     * thread.
     */
    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JobResult result = action != null ? action.doAsync() : null;
                if (resultAction != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultAction.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    public static class AsyncJobBuilder<JobResult> {
        private AsyncAction<JobResult> action;
        private AsyncResultAction<JobResult> resultAction;

        /**
         * The action's result type becomes the builder's, so a builder made with a diamond takes
         * the action's type.
         */
        @SuppressWarnings("unchecked")
        public <R> AsyncJobBuilder<R> doInBackground(AsyncAction<R> action) {
            AsyncJobBuilder<R> builder = (AsyncJobBuilder<R>) this;
            builder.action = action;
            return builder;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public AsyncJob<JobResult> create() {
            return new AsyncJob<>(action, resultAction);
        }
    }
}
