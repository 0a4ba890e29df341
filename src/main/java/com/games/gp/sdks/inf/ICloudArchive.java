package com.games.gp.sdks.inf;

/**
 * Cloud save of the game's archive; each call returns the server's reply, "" when it fails.
 */
public interface ICloudArchive {

    /**
     * archive is sent as given; the server's reply is returned.
     */
    String upload(String archive);

    String download();

    String check();

    String notifyDownloaded();
}
