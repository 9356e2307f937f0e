// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served here), with the
// obfuscated setter names HomeFragment calls. Meanings given to them: see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** Enable pull-down refresh. */
    RefreshLayout g(boolean enabled);

    /** Enable pull-up load-more (stored: this stand-in has no load-more gesture). */
    RefreshLayout a(boolean enabled);

    /** Load more automatically at the end of the content (stored only). */
    RefreshLayout b(boolean enabled);

    /** The content follows the finger while it is pulled down. */
    RefreshLayout f(boolean enabled);

    /** The content springs back with an animation on release (else it snaps back). */
    RefreshLayout d(boolean enabled);

    /** Refresh on release past the threshold (else as soon as the threshold is passed). */
    RefreshLayout e(boolean enabled);

    /** The refresh listener. */
    RefreshLayout a(OnRefreshListener listener);
}
