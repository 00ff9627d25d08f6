// Stand-in for androidx's AppCompatActivity: the fragment activity stand-in, no compat theming.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
