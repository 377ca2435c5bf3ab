// Stand-in for the PGYer SDK, which no registry serves: the listener of an apk download, which
// never starts because the update check finds nothing.
package com.pgyersdk.update;

public interface DownloadFileListener {
}
