/*
 * Wraps one value so that getData hands it out only on the first call and returns null after that,
 * unless the public geted flag is reset. getOriginalData always returns the value, and setTag
 * attaches an extra object and returns the wrapper, so calls can be chained.
 */
package com.xx.videoplayer.util;

public class ConsumableData<Data> {

    public boolean geted = false;
    final public Data data;

    public ConsumableData(Data data) {
        this.data = data;
    }

    /**
     * Once consumed, a null result can't be told apart from a wrapped null.
     */
    public Data getData() {
        if (!geted) {
            geted = true;
            return data;
        }
        return null;
    }

    public Data getOriginalData() {
        return this.data;
    }

    public Object tag;

    public Object getTag() {
        return tag;
    }

    public boolean isGeted() {
        return geted;
    }

    public ConsumableData<Data> setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
