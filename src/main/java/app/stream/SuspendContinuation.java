package app.stream;

public final class SuspendContinuation extends g7.c_2 {

    public RenderTimer holder;
    public String key;
    public boolean flagA;
    public boolean flagB;
    public Object result;
    public int label;

    public final RemoteApi outer;

    public SuspendContinuation(RemoteApi remoteApi, g7.c_2 continuation) {
        super(continuation);
        this.outer = remoteApi;
    }

    @Override
    public final Object h(Object obj) {
        result = obj;
        // resumes the suspended call
        label |= 0x80000000;
        return outer.fetchMenu(null, null, false, false, this);
    }
}
