/*
 * Holds one value that getData hands out only on its first call and answers null for afterwards.
 * getOriginalData always returns the value, isGeted reports whether getData has run, and setTag
 * returns this.
 */
package app.util;

public class OneShotHolder<Data> {
    public Data data;
    public boolean fetched = false;
    public Object tag;

    public OneShotHolder(Data data) {
        this.data = data;
    }

    public Data getData() {
        if (!this.fetched) {
            this.fetched = true;
            return this.data;
        }
        return null;
    }

    public Data getOriginalData() {
        return this.data;
    }

    public Object getTag() {
        return this.tag;
    }

    public boolean isGeted() {
        return this.fetched;
    }

    public OneShotHolder<Data> setTag(Object obj) {
        this.tag = obj;
        return this;
    }
}
