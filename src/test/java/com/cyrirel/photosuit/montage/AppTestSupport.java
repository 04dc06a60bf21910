package com.cyrirel.photosuit.montage;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.util.Constant;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import feedserver.FeedServer;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

/** Starts the feed server stand-in and helps tests wait for background work and tap rows. */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startFeedServer() throws Exception {
        // Takes the port from SERVER_NAME, so the server and the app's URLs always agree.
        FeedServer.start(FeedServer.DATA, URI.create(Constant.SERVER_NAME).getPort());
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Sleeping gives background threads real time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Moves the main looper's clock forward by 250 ms, so delayed posts run as well as
            // queued ones. The 10 s limit is wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Lays the views out on a phone-sized screen. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // The size is 720×1280 px, the same on every run.
        root.layout(0, 0, 720, 1280);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The metaState is 0. The event is recycled once dispatch returns, so a view must not keep
        // it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses a dialog button and lets the dialog handle it. */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the button posted to the main looper, such as dismissing the dialog and
        // calling its listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at the position through the list's own touch handling. */
    public static void tapRow(RecyclerView list, int position) {
        layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Sends the touch to the list, not the row, so item-touch handlers that watch the
        // RecyclerView see it.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the thumbnail of the row at the position. */
    public static void tapThumbnail(RecyclerView list, int position) {
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.thumbnail).performClick();
    }

    /** Drops feed images from Picasso's memory cache, so the next load of each goes to the server. */
    public static void uncache(Context context, String... images) {
        for (String image : images) {
            // Builds the same URL the app loads from, SERVER_NAME + "images/" + name.
            Picasso.with(context).invalidate(Constant.SERVER_NAME + "images/" + image);
        }
    }

    /** Loads a feed image once more and waits for it, so an earlier load of it has landed too. */
    public static void awaitImage(Context context, String image) {
        boolean[] done = new boolean[1];
        Picasso.with(context).load(Constant.SERVER_NAME + "images/" + image).fetch(new Callback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError() {
                // An error also ends the wait, so a missing image does not run into the timeout.
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Runs the garbage collector until an object that only a weak reference holds is gone. */
    public static void collectGarbage() {
        WeakReference<Object> probe = new WeakReference<>(new Object());
        // A fresh object that only a weak reference holds is gone only after a collection has run.
        while (probe.get() != null) {
            System.gc();
        }
    }
}
