package net.elmelio.drunkenmaster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part, starting MainActivity as the launcher would, and prints the
 * texts and hints of the views that the started screen shows. Run with
 * mvn test -Dtest=MainActivityExample.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": \"" + textView.getText()
                    + "\"" + (textView.getHint() == null ? "" : " hint \"" + textView.getHint() + "\""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
