// Stand-in for androidx's DialogFragment: the framework's dialog fragment shown through the stand-in manager.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.m_FrameworkManager, tag);
    }
}
