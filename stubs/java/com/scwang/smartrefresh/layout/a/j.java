// Stand-in for SmartRefreshLayout's (obfuscated) RefreshLayout interface `a.j` (not served here).
// Meanings given to the obfuscated names: see SmartRefreshLayout.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.c.d_2;

public interface j {
    /** Enable pull-down refresh. */
    j g(boolean enabled);

    /** Enable pull-up load-more (stored: this stand-in has no load-more gesture). */
    j a(boolean enabled);

    /** Load more automatically at the end of the content (stored only). */
    j b(boolean enabled);

    /** The content follows the finger while it is pulled down. */
    j f(boolean enabled);

    /** The content springs back with an animation on release (else it snaps back). */
    j d(boolean enabled);

    /** Refresh on release past the threshold (else as soon as the threshold is passed). */
    j e(boolean enabled);

    /** The refresh listener. */
    j a(d_2 listener);
}
