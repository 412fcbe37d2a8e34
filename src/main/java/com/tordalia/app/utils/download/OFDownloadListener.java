/*
 * Callback that receives the local file path once a download has finished successfully.
 */
package com.tordalia.app.utils.download;

public interface OFDownloadListener {
    void onDownSucess(String file);
}
