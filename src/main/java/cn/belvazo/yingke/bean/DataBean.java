/*
 * Generic page holder: a total count, a rows value of a caller-chosen type T and a long timestamp,
 * each reached through an accessor.
 */
package cn.belvazo.yingke.bean;

public class DataBean<T> {
    /**
     * The field names are capitalised, so the setters assign them without 'this.' because their
     * parameters are spelled in lowercase.
     */
    private int Total;
    private T Rows;
    private long timestamp;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public T getRows() {
        return Rows;
    }

    public void setRows(T rows) {
        Rows = rows;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
