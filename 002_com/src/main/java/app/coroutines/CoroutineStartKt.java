/*
 * Starts a coroutine by passing the block, its receiver and the completion through two n7.b_2
 * calls, then resuming the result once with k7.k_2.a applied to q_2.a.
 */
package app.coroutines;

import util.result.q_2;

import u7.p_2;

import v7.k_2;

public final class CoroutineStartKt {
    public static final <R, T> void startCoroutine(p_2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        k_2.f(block, "<this>");
        k_2.f(completion, "completion");
        n7.b_2.b(n7.b_2.a(block, receiver, completion)).resumeWith(k7.k_2.a(q_2.a));
    }
}
