/*
 * Base activity that gives subclasses a context field pointing at itself and a log tag.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;


public class BaseActivity extends AppCompatActivity {

    public Context context = this;
    /**
     * getClass() returns the runtime class, so each subclass gets its own simple name as its tag.
     */
    public String tag = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
