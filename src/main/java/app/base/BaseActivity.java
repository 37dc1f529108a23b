package app.base;

import android.content.Context;
import android.os.Bundle;

import c.b.c.h_2;

public class BaseActivity extends h_2 {

    public Context context = this;
    /**
     * This uses the runtime subclass's simple name, so each activity logs under its own tag.
     */
    public String tag = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
