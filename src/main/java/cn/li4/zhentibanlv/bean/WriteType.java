package cn.li4.zhentibanlv.bean;

/**
 * An essay type of the writing test: its name, the exam book id (pid) and the essay kind (zwlx).
 */
public class WriteType {
    private final String typeName;
    private final String pid;
    private final String zwlx;

    public WriteType(String typeName, String pid, String zwlx) {
        this.typeName = typeName;
        this.pid = pid;
        this.zwlx = zwlx;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPid() {
        return pid;
    }

    public String getZwlx() {
        return zwlx;
    }
}
