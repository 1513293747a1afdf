/*
 * Starts a block or goal through k_2 and, if starting throws, hands the throwable to a completion
 * through resumeWith and then rethrows it. b and c share that failure path in a, and d forwards to
 * b.
 */
package s9;

import d9.l_2;
import d9.p_2;

import r9.k_2;

import t8.a0_2;
import t8.s_2;
import t8.t_2;

import v8.d_2;

public final class a_2 {
    /**
     * If resumeWith itself throws, that throwable escapes instead of e; sneakyThrow lets either
     * pass without being declared.
     */
    private static final void a(d_2<?> completion, Throwable e) {
        try {
            s_2.a_2 resultCompanion = s_2.f;
            completion.resumeWith(s_2.a(t_2.a(e)));
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final <R, T> void b(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver,
            d_2<? super T> completion, l_2<? super Throwable, a0_2> onError) {
        try {
            d_2 intercepted = w8.b_2.c(w8.b_2.a(block, receiver, completion));
            s_2.a_2 resultCompanion = s_2.f;
            k_2.b(intercepted, s_2.a(a0_2.a), onError);
        } catch (Throwable e) {
            a(completion, e);
        }
    }

    /**
     * Unlike b, this takes no error callback, and failures are reported to self rather than to
     * goal.
     */
    public static final void c(d_2<? super a0_2> goal, d_2<?> self) {
        try {
            d_2 interceptedGoal = w8.b_2.c(goal);
            s_2.a_2 resultCompanion = s_2.f;
            k_2.c(interceptedGoal, s_2.a(a0_2.a), null, 2, null);
        } catch (Throwable e) {
            a(self, e);
        }
    }

    public static void d(p_2 block, Object receiver, d_2 completion, l_2 onError, int mask, Object unused) {
        // Bit 4 of mask drops onError: mask 4 passes null, mask 3 passes onError.
        b(block, receiver, completion, (mask & 4) != 0 ? null : onError);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
