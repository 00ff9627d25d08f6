// Stand-in for androidx's FragmentContainerView: a plain frame that holds fragments' views.
package androidx.fragment.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FragmentContainerView extends FrameLayout {
    public FragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
