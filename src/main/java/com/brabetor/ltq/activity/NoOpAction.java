/*
 * Action that does nothing, used as the completion callback of the guide load subscription.
 */
package com.brabetor.ltq.activity;

final class NoOpAction implements io.reactivex.functions.Action {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void run() {
    }
}
