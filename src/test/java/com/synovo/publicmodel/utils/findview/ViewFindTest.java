/*
 * Checks that ViewFind.bind fills @FieldView fields declared on an activity and on its superclass,
 * using views built in code with android.R ids. A field whose id is not in the layout stays null.
 */
package com.synovo.publicmodel.utils.findview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every screen calls ViewFind.bind(this) after setContentView and then uses its @FieldView fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFindTest {

    public static class BaseScreen extends Activity {
        /**
         * This field is declared on the superclass, so bind has to look past Screen's own fields
         * to fill it; the test reads it through title() because a private superclass field cannot
         * be read through a Screen reference.
         */
        @FieldView(android.R.id.text1)
        private TextView mTvTitle;

        TextView title() {
            return mTvTitle;
        }
    }

    public static class Screen extends BaseScreen {
        @FieldView(android.R.id.button1)
        private Button mBtnCommit;
        /**
         * No view in the layout has the id text2, so this field is expected to stay null after
         * binding.
         */
        @FieldView(android.R.id.text2)
        private TextView mTvNotInLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            TextView title = new TextView(this);
            title.setId(android.R.id.text1);
            title.setText("title");
            Button commit = new Button(this);
            commit.setId(android.R.id.button1);
            commit.setText("commit");
            layout.addView(title);
            layout.addView(commit);
            setContentView(layout);
            // bind runs after setContentView, because only then are the annotated views in the
            // activity's view tree.
            ViewFind.bind(this);
        }
    }

    @Test
    public void bindsAnnotatedFieldsOfTheScreenAndItsSuperclass() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("commit", screen.mBtnCommit.getText().toString());
        assertEquals("title", screen.title().getText().toString());
        assertNull(screen.mTvNotInLayout);
    }
}
