package cn.li4.zhentibanlv.bean;

/**
 * One segment of a pen stroke on a drawing board (type 1 left, 2 right), from (x, y) to (x1, y1).
 * tmIndex is the question the segment belongs to, -1 when it belongs to none.
 * toString gives the same JSON-like text as Handwritings, which is how strokes are stored.
 */
public class Handwriting {

    public Handwriting(int type, int x, int y, int x1, int y1, int isEraser, int color, int width, boolean isA) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
        this.isEraser = isEraser;
        this.color = color;
        this.width = width;
        this.isA = isA;
    }

    public int type;
    public int x;
    public int y;
    public int x1;
    public int y1;
    public int tmIndex = -1;
    public int isEraser;
    public int color;
    public int width;
    public boolean isA;

    @Override
    public String toString() {
        return "{" +
                "type:" + type +
                ", x:" + x +
                ", y:" + y +
                ", x1:" + x1 +
                ", y1:" + y1 +
                ", tmIndex:" + tmIndex +
                ", isEraser:" + isEraser +
                ", color:" + color +
                ", width:" + width +
                ", isA:" + isA +
                '}';
    }
}
