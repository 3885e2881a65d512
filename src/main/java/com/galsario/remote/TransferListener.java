/*
 * Callbacks for transfer results, progress, start, finish and selection.
 */
package com.galsario.remote;

public interface TransferListener {
    void onResult(String sid, boolean ret);

    void onProgress(int progress);

    void onStart2();

    void onFinish();

    void onSelect(boolean isSelected);
}
