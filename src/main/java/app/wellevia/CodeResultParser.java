package app.wellevia;

import com.sylero.livetracking.WelleViaCodeGenerateActivity;

public class CodeResultParser implements d.d.a.d.o.b_2 {

    public CodeResultParser(WelleViaCodeGenerateActivity activity) {}

    @Override
    public Object a(d.d.a.d.o.h_2 task) {
        String result = (String)((d.d.c.u.s) task.o()).a;
        return result;
    }
}
