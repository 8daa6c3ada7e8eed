// TEMPORARY placeholder until issue 7's DownloadManagerHolder.start() lands (the member then takes
// precedence over this extension); deleted at merge
package com.telbenix.mihua

import com.vallelor.library.manager.DownloadManagerHolder

fun DownloadManagerHolder.start() {}
