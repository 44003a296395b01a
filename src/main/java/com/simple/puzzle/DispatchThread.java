package com.simple.puzzle;

import android.widget.ImageView;

/**
 * Thread-dispatching executable.
 */
final class DispatchThread extends Thread {
	final ImageLoader loader;

	/**
	 * @param imageLoader from outside
	 */
	DispatchThread(ImageLoader imageLoader) {
		loader = imageLoader;
	}

	/**
	 * Execution body.
	 */
	@Override
	public final void run() {
		try {
			while (true) {
				// take blocks until a request arrives and throws when the thread is interrupted.
				LoadRequest request = (LoadRequest) loader.requestQueue.take();
				// A request is dropped unloaded if its view was collected or now shows a different
				// item.
				ImageView view = (ImageView) request.imageRef.get();
				//check weak reference
				if (view != null && view.getTag() == request.source) {
					loader.executor.execute(new LoadTask(loader, request));
				}
			}
		}
		catch (InterruptedException e) {
			//interrupted by cancelAll(): stop the workers
			loader.executor.shutdown();
		}
	}
}
