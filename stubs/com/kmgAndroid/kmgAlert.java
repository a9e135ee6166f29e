// Stand-in for the maker's Android helper library: simple alert dialogs.
package com.kmgAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class kmgAlert {
    public static void AlertOkSync(final String message, final String okText, final Context context) {
        final CountDownLatch closed = new CountDownLatch(1);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, null).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        closed.countDown();
                    }
                });
                dialog.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
            return;
        }
        kmgThread.RunOnMainThread(show);
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void ShowAlertView(String title, String message, Context context, final Runnable onOk) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                }).show();
    }
}
