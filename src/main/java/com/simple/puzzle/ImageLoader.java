package com.simple.puzzle;

import android.os.Handler;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Thread-generating manager.
 */
public final class ImageLoader {
    final BlockingQueue requestQueue = new LinkedBlockingQueue();
    /**
     * At most five loads run at once, and further tasks wait in the executor's queue.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);
    private Thread dispatcher = new DispatchThread(this);

    public ImageLoader() {
        // The dispatcher runs at minimum priority.
        dispatcher.setPriority(Thread.MIN_PRIORITY);
        dispatcher.start();
    }

    /**
     * Start run.
     *
     * @param iv    the view
     * @param tv    the text view
     * @param owner the source item
     */
    final void enqueue(ImageView iv, HeaderTextView tv, PuzzleItem owner) {
        // The Handler binds to the calling thread's looper, so enqueue must be called from a
        // thread that has one, usually the UI thread.
        LoadRequest request = new LoadRequest(new Handler(), iv, tv, owner);
        requestQueue.add(request);
    }

    /**
     * Stop run.
     */
	public final void cancelAll() {
		requestQueue.clear();
		// This ends the dispatcher and shuts down the executor, so requests queued afterwards are
		// never dispatched.
		dispatcher.interrupt();
	}
}
