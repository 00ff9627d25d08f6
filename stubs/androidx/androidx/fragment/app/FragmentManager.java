// Stand-in for androidx's FragmentManager: hands fragments to the framework's manager.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager m_FrameworkManager;

    FragmentManager(android.app.FragmentManager frameworkManager) {
        m_FrameworkManager = frameworkManager;
    }
}
