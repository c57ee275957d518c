/*
 * Hands out indexes from 0 to size-1 in turn, from one atomic counter shared by all callers.
 */
package com.quavinor.ss.lib.tools._base;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * round-robin implementation class
 */
public class RoundRobinSchedule implements ResourceSchedule {

    AtomicInteger seq;

    public final int size;

    public static final int MAX_SIZE = 65536;


    public RoundRobinSchedule(int size) {
        if(size<2){
            throw new IllegalArgumentException("not enough resource");
        }
        this.size = size;
        seq = new AtomicInteger(0);
    }
    @Override
    public int getRound() {

        try {
            // Takes the count and moves it on atomically, so threads get distinct counts; with
            // size 3, calls return 0, 1, 2, 0.
            int ret = seq.getAndIncrement();
            return ret%size;
        } finally {
            if(seq.get()>MAX_SIZE){
                seq.set(0);
            }
        }

    }
}
