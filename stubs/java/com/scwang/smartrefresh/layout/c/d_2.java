// Stand-in for SmartRefreshLayout's (obfuscated) OnRefreshListener `c.d_2` (not served here).
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d_2 {
    /** Called when a pull-down refresh is triggered. */
    void a_(j refreshLayout);
}
