package com.allania.video.status;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import c.a.c_2;
import c.a.n;
import c.a.q;
import c.a.y;

public class Play_Video_Auto extends y {

    public Play_Video_Auto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Runs when playback reaches its end
    @Override
    public void l() {
        Runtime.getRuntime().gc();

        // The hash code tells apart completion logs from different player instances.
        Log.i("JZVD", "onAutoCompletion  [" + this.hashCode() + "] ");

        a(6);
        h();
        g();
        f();
        p();

        if (l == 2 || l == 3) {
            q.b();
        }
        c_2.c().e();
        n.a(this.getContext(), x.b(), 0L);

        I();
        F();
    }
}
