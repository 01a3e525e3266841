/*
 * Single callback signalling that some operation has finished, without a result.
 */
package com.daltabex.plugin.listener;

public interface CompleteListener {
    void onComplete();
}
