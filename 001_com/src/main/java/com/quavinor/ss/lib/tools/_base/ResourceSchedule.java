package com.quavinor.ss.lib.tools._base;

/**
 * this interface is used to return resources by seq/random
 * seq: continially scheduling resource like round-robin
 * random: get resource dependens on random
 */
public interface ResourceSchedule {
    /**
     * Returns the index of the next resource to use, between 0 and the pool size minus one.
     */
    int getRound();
}
