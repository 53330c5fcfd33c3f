/*
 * Counts finished work against a total, under a name and a label, and stores a limit alongside
 * them.
 */
package com.media;

public class ProgressTracker {


    private String name;
    private String label;
    private int total = 0;
    private int done = 0;
    private int limit = 0;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Clears both counters but keeps name, label and limit.
     */
    public void reset() {
        this.total = 0;
        this.done = 0;
    }

    /**
     * Goes negative when done exceeds total: total 3 and done 5 give -2, and hasPending then
     * returns false.
     */
    public int getPending() {
        return this.total - this.done;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean hasPending() {
        return this.total > this.done;
    }
}
