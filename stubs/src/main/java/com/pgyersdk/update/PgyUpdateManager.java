// Stand-in for the PGYer SDK, which no registry serves: the update check finds no new version,
// so nothing is ever downloaded.
package com.pgyersdk.update;

public class PgyUpdateManager {
    public static void downLoadApk(String url) {
    }

    public static class Builder {
        private UpdateManagerListener listener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean canRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean delete) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            return this;
        }

        /**
         * Answers at once on the calling thread, where the PGYer SDK first asks its server; the
         * other setters ignore their arguments.
         */
        public void register() {
            if (listener != null) {
                listener.onNoUpdateAvailable();
            }
        }
    }
}
