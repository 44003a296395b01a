package com.simple.puzzle;

import android.view.View;
import android.widget.ImageView;

/**
 * Task objects created per queued request
 */
final class LoadTask implements Runnable {
    final ImageLoader loader;
    private final LoadRequest request;

    /**
     * Constructor,
     * initializes fields.
     *
     * @param loader from outside
     * @param r      from outside
     */
    LoadTask(ImageLoader loader, LoadRequest r) {
        this.loader = loader;
        request = r;
    }

    /**
     * Execution body.
     */
    @Override
    public final void run() {

        //weak reference 1st check
        ImageView view = (ImageView) request.imageRef.get();
        // Skips the load if the view was collected before this task ran.
        if (view != null) {
            //call time-consuming method
            request.bitmap = request.source.loadScaledBitmap();
            // Runs on the worker thread, alongside the bitmap load.
            request.source.fillInfo();
            // Results reach the view only through the handler's thread. Without a handler, the
            // loaded result is discarded.
            if (request.handler != null) {
                request.handler.post(new UpdateRunnable(this));
            }
        }
    }

    /**
     * Update action.
     */
    final void updateView() {
        //weak reference 2nd check
        ImageView view = (ImageView) request.imageRef.get();
        // The tag check drops results for a view that was reused for another item during the load.
        if (view != null && view.getTag() == request.source) {
            view.setImageBitmap(request.bitmap);
            HeaderTextView tv = (HeaderTextView) request.textRef.get();
            if (tv != null) {
                // Below 100 the percent is shown, with negatives shown as 0 (for example, -5 shows
                // 0%). At 100 or more the label is hidden.
                if (request.source.percent < 100) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText((request.source.percent >= 0 ? request.source.percent : 0) + "%");
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }
    }

}
