/*
 * Runs the action of the server at a fixed adapter position when a row is clicked, reading the
 * adapter's list only at click time.
 */
package com.talleren.fastlemon.android_free.Adapter;

import android.view.View;

class ServerClickListener implements View.OnClickListener {
    final ChooseServerAdapter adapter;
    final int position;

    ServerClickListener(ChooseServerAdapter a, int p) {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(View view) {
        adapter.servers.get(position).action.run();
    }
}
